package com.newland.me11.mtype.module.common.pin;

import com.newland.me11.mtype.Module;
import com.newland.me11.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

/**
 * PIN entry, keys, encryption and MACs of the device.
 */
public interface PinInput extends Module {

	/**
	 * Starts PIN entry and returns at once: key notifications and the result go to the listener.
	 */
	void startStandardPinInput(WorkingKey workingKey, PinManageType pinManageType,
			AccountInputType accountInputType, String account, int pinLenLimit, byte[] pinKey, boolean sound,
			String exInfo, long timeout, TimeUnit timeUnit, DeviceEventListener<PinInputEvent> listener);

	/**
	 * Waits for PIN entry; null on cancel.
	 */
	PinInputEvent startStandardPinInput(WorkingKey workingKey, PinManageType pinManageType,
			AccountInputType accountInputType, String account, int pinLenLimit, byte[] pinKey, boolean sound,
			String exInfo, long timeout, TimeUnit timeUnit);

	void cancelPinInput();

	byte[] encrypt(WorkingKey workingKey, EncryptType encryptType, byte[] sourceData, byte[] ext);

	byte[] decrypt(WorkingKey workingKey, EncryptType encryptType, byte[] sourceData, byte[] ext);

	byte[] calcMac(MacAlgorithm macAlgorithm, WorkingKey workingKey, byte[] option);

	byte[] calcMac(MacAlgorithm macAlgorithm, PinManageType pinManageType, WorkingKey workingKey, byte[] option);

	MacResult calcMacWithKsn(MacAlgorithm macAlgorithm, PinManageType pinManageType, WorkingKey workingKey,
			byte[] sourceData);

	/**
	 * MAC of data of any length, sent to the device in blocks of at most 3072 bytes.
	 */
	MacResult calcMacWithBigData(MacAlgorithm macAlgorithm, PinManageType pinManageType, WorkingKey workingKey,
			byte[] blocks);

	/**
	 * Loads a working key and returns its check value.
	 */
	byte[] loadWorkingKey(WorkingKeyType type, int usingMkIndex, int checkoutType, byte[] options);

	/**
	 * Loads a main key and returns its check value.
	 */
	byte[] loadMainKey(KekUsingType usingType, int decryptMkIndex, byte[] mkOptions);

	byte[] loadMainKey(KekUsingType usingType, int decryptMkIndex, byte[] mkOptions, int encryptMkIndex);

	/**
	 * Forms the PIN block of a PIN given by the caller; null when the device refuses.
	 */
	PinInputResult startPinInputWithoutKeyboard(WorkingKey workingKey, PinManageType pinManageType,
			AccountInputType accountInputType, String account, byte[] pinKey, int algorithmID,
			byte[] algorithmParma, byte[] ext);
}
