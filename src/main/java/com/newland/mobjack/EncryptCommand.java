package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.EncryptType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;

/**
 * Encrypts data with the data working key at the key's index (ext: the CBC IV, zeros when empty).
 * Payload: the code, key index, encrypt type, data and ext. Answer: the code and the result.
 */
public class EncryptCommand extends DeviceCommand<EncryptCommand.EncryptResponse> {
	private static final int CODE = 0x0402;

	private final WorkingKey workingKey;
	private final EncryptType encryptType;
	private final byte[] data;
	private final byte[] ext;

	public EncryptCommand(WorkingKey workingKey, EncryptType encryptType, byte[] data, byte[] ext) {
		this.workingKey = workingKey;
		this.encryptType = encryptType;
		this.data = data;
		this.ext = ext;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, workingKey.getIndex(), ord(encryptType), data, ext);
	}

	@Override
	public EncryptResponse decode(byte[] answer) {
		return new EncryptResponse(new Answer(answer).bytes());
	}

	public static class EncryptResponse extends ModuleResponse {
		private final byte[] result;

		EncryptResponse(byte[] result) {
			this.result = result;
		}

		public byte[] getResult() {
			return result;
		}
	}
}
