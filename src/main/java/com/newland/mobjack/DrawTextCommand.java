package com.newland.mobjack;

/**
 * Writes text at the cursor. Answer: the instruction code alone.
 */
public class DrawTextCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x020D;

	private final String text;

	public DrawTextCommand(String text) {
		this.text = text;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, text);
	}
}
