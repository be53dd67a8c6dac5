package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.WorkingKeyType;

/**
 * Loads a working key of a type, encrypted under the main key at usingMkIndex; the device keeps it
 * at that index (the index a WorkingKey names). checkoutType 0 asks for no check value. Payload:
 * the code, key type, usingMkIndex, checkoutType and the key. Answer: the code, the answer code and
 * the check value.
 */
public class LoadWorkingKeyCommand extends DeviceCommand<LoadWorkingKeyCommand.LoadWorkingKeyResponse> {
	private static final int CODE = 0x0405;

	private final WorkingKeyType type;
	private final int usingMkIndex;
	private final int checkoutType;
	private final byte[] key;

	public LoadWorkingKeyCommand(WorkingKeyType type, int usingMkIndex, int checkoutType, byte[] key) {
		this.type = type;
		this.usingMkIndex = usingMkIndex;
		this.checkoutType = checkoutType;
		this.key = key;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, ord(type), usingMkIndex, checkoutType, key);
	}

	@Override
	public LoadWorkingKeyResponse decode(byte[] answer) {
		Answer a = new Answer(answer);
		return new LoadWorkingKeyResponse(String.format("%02X", a.u8()), a.bytes());
	}

	public static class LoadWorkingKeyResponse extends ModuleResponse {
		private final String answerCode;
		private final byte[] checkValue;

		LoadWorkingKeyResponse(String answerCode, byte[] checkValue) {
			this.answerCode = answerCode;
			this.checkValue = checkValue;
		}

		public String getAnswerCode() {
			return answerCode;
		}

		public byte[] getCheckValue() {
			return checkValue;
		}
	}
}
