package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.DispType;

import java.math.BigDecimal;

/**
 * Reads what the user types (type 1 amount, 2 number, 3 text, 4 password) between a minimum and a
 * maximum length. Answer: the code, the return code (0x00 done, 0x06 cancelled) and the text typed.
 */
public class KeyboardReadCommand extends DeviceCommand<KeyboardReadCommand.KeyboardReadResponse> {
	private static final int CODE = 0x0301;

	private final int timeoutMs;
	private final int type;
	private final int minLength;
	private final int maxLength;
	private final DispType dispType;
	private final String title;
	private final String content;

	public KeyboardReadCommand(int timeoutMs, int type, int minLength, int maxLength, DispType dispType,
			String title, String content) {
		this.timeoutMs = timeoutMs;
		this.type = type;
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.dispType = dispType;
		this.title = title;
		this.content = content;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, timeoutMs, (byte) type, minLength, maxLength, ord(dispType), title, content);
	}

	@Override
	public KeyboardReadResponse decode(byte[] answer) {
		Answer a = new Answer(answer);
		return new KeyboardReadResponse(a.u8(), a.text());
	}

	public static class KeyboardReadResponse extends ModuleResponse {
		private final int returnCode;
		private final String text;

		KeyboardReadResponse(int returnCode, String text) {
			this.returnCode = returnCode;
			this.text = text;
		}

		public int getReturnCode() {
			return returnCode;
		}

		public BigDecimal getNumber() {
			return new BigDecimal(text);
		}

		public BigDecimal getAmount() {
			return new BigDecimal(text);
		}

		public String getText() {
			return text;
		}
	}
}
