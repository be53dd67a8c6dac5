package com.newland.mobjack;

/**
 * Shows text for a time in milliseconds. Answer: the instruction code alone.
 */
public class DrawTextWithinTimeCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x0210;

	private final String text;
	private final int milliS;

	public DrawTextWithinTimeCommand(String text, int milliS) {
		this.text = text;
		this.milliS = milliS;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, text, milliS);
	}
}
