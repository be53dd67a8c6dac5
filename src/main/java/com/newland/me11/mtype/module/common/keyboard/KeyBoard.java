package com.newland.me11.mtype.module.common.keyboard;

import com.newland.me11.mtype.Module;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.module.common.lcd.DispType;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * The device's keyboard: single keys, and amount, number, text and password reads whose result
 * comes to the listener as a KeyBoardReadingEvent.
 */
public interface KeyBoard extends Module {

	byte read();

	/**
	 * Waits for one key and returns its value.
	 */
	byte read(long time, TimeUnit timeUnit);

	InputStream getInputStream(long time);

	void readAmt(DispType dispType, String keyPadTitle, String keyPadContent, int minLength, int maxLength,
			long timeout, TimeUnit timeUnit, DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener);

	void readString(DispType dispType, String keyPadTitle, String keyPadContent, int minLength, int maxLength,
			long timeout, TimeUnit timeUnit, DeviceEventListener<KeyBoardReadingEvent<String>> listener);

	void readNumber(DispType dispType, String keyPadTitle, String keyPadContent, int minLength, int maxLength,
			long timeout, TimeUnit timeUnit, DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener);

	void readPwd(DispType dispType, String keyPadTitle, String keyPadContent, int minLength, int maxLength,
			long timeout, TimeUnit timeUnit, DeviceEventListener<KeyBoardReadingEvent<String>> listener);

	/**
	 * Cancels the most recent read.
	 */
	void cancelLastReading();
}
