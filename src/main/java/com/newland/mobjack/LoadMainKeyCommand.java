package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.KekUsingType;

/**
 * Loads a main key: in plain (NONE) or encrypted under the main key at decryptMkIndex (MAIN_KEY),
 * and stores it at encryptMkIndex (the first form stores it at decryptMkIndex). Payload: the code,
 * using type, decryptMkIndex, the key and encryptMkIndex. Answer: the code, the answer code and
 * the check value.
 */
public class LoadMainKeyCommand extends DeviceCommand<LoadMainKeyCommand.LoadMainKeyResponse> {
	private static final int CODE = 0x0404;

	private final KekUsingType usingType;
	private final int decryptMkIndex;
	private final byte[] key;
	private final int encryptMkIndex;

	public LoadMainKeyCommand(KekUsingType usingType, int decryptMkIndex, byte[] key) {
		this(usingType, decryptMkIndex, key, decryptMkIndex);
	}

	public LoadMainKeyCommand(KekUsingType usingType, int decryptMkIndex, byte[] key, int encryptMkIndex) {
		this.usingType = usingType;
		this.decryptMkIndex = decryptMkIndex;
		this.key = key;
		this.encryptMkIndex = encryptMkIndex;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, ord(usingType), decryptMkIndex, key, encryptMkIndex);
	}

	@Override
	public LoadMainKeyResponse decode(byte[] answer) {
		Answer a = new Answer(answer);
		return new LoadMainKeyResponse(String.format("%02X", a.u8()), a.bytes());
	}

	public static class LoadMainKeyResponse extends ModuleResponse {
		private final String answerCode;
		private final byte[] checkValue;

		LoadMainKeyResponse(String answerCode, byte[] checkValue) {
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
