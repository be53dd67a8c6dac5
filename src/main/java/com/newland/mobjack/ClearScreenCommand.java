package com.newland.mobjack;

/**
 * Clears the screen. Answer: the instruction code alone.
 */
public class ClearScreenCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x0201;

	public ClearScreenCommand() {
	}

	@Override
	public byte[] encode() {
		return payload(CODE);
	}
}
