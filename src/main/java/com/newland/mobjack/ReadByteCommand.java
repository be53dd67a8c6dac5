package com.newland.mobjack;

/**
 * Waits for one key. Payload: the code and the timeout in ms. Answer: the code and the key's value
 * (1 byte).
 */
public class ReadByteCommand extends DeviceCommand<ReadByteCommand.ReadByteResponse> {
	private static final int CODE = 0x0302;

	private final int timeoutMs;

	public ReadByteCommand(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, timeoutMs);
	}

	@Override
	public ReadByteResponse decode(byte[] answer) {
		return new ReadByteResponse(new Answer(answer).u8());
	}

	public static class ReadByteResponse extends ModuleResponse {
		private final int keyValue;

		ReadByteResponse(int keyValue) {
			this.keyValue = keyValue;
		}

		public int getKeyValue() {
			return keyValue;
		}
	}
}
