package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.AccountInputType;
import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;

/**
 * PIN entry on the device's keyboard; the PIN block is encrypted with the PIN working key at the
 * key's index. Payload: the code, key index, key management, account input type, account, PIN
 * length limit, pinKey, sound, exInfo and the timeout in s. Answers: notifications (return code
 * 0x80 and the notify type: 13 enter, 10 backspace), then the final one: the return code (0x00
 * done, 0x06 cancelled), the input length (1 byte), the PIN block and the KSN.
 */
public class PinInputCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x0406;
	private static final int NOTIFICATION = 0x80;

	private final WorkingKey workingKey;
	private final PinManageType pinManageType;
	private final AccountInputType accountInputType;
	private final String account;
	private final int pinLenLimit;
	private final byte[] pinKey;
	private final boolean sound;
	private final String exInfo;
	private final int timeoutInS;

	public PinInputCommand(WorkingKey workingKey, PinManageType pinManageType, AccountInputType accountInputType,
			String account, int pinLenLimit, byte[] pinKey, boolean sound, String exInfo, int timeoutInS) {
		this.workingKey = workingKey;
		this.pinManageType = pinManageType;
		this.accountInputType = accountInputType;
		this.account = account;
		this.pinLenLimit = pinLenLimit;
		this.pinKey = pinKey;
		this.sound = sound;
		this.exInfo = exInfo;
		this.timeoutInS = timeoutInS;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, workingKey.getIndex(), ord(pinManageType), ord(accountInputType), account, pinLenLimit,
				pinKey, sound, exInfo, timeoutInS);
	}

	@Override
	public ModuleResponse decode(byte[] answer) {
		Answer a = new Answer(answer);
		int returnCode = a.u8();
		if (returnCode == NOTIFICATION) {
			return new PinNotification(a.u8());
		}
		return new PinInputResponse(returnCode, a.u8(), a.bytes(), a.bytes());
	}

	public static class PinInputResponse extends ModuleResponse {
		private final int returnCode;
		private final int inputLength;
		private final byte[] pinBlock;
		private final byte[] ksn;

		PinInputResponse(int returnCode, int inputLength, byte[] pinBlock, byte[] ksn) {
			this.returnCode = returnCode;
			this.inputLength = inputLength;
			this.pinBlock = pinBlock;
			this.ksn = ksn;
		}

		public int getReturnCode() {
			return returnCode;
		}

		public int getInputLength() {
			return inputLength;
		}

		public byte[] getPinBlock() {
			return pinBlock;
		}

		public byte[] getKsn() {
			return ksn;
		}
	}

	/** A key pressed during entry, before the final answer. */
	public static class PinNotification extends ModuleResponse {
		private final int notifyType;

		PinNotification(int notifyType) {
			this.notifyType = notifyType;
		}

		public int getNotifyType() {
			return notifyType;
		}

		@Override
		public boolean isFinal() {
			return false;
		}
	}
}
