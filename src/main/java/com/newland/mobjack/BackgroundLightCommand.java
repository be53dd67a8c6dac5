package com.newland.mobjack;

/**
 * Turns the screen's backlight on or off. Answer: the instruction code alone.
 */
public class BackgroundLightCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x020B;

	private final boolean on;

	public BackgroundLightCommand(boolean on) {
		this.on = on;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, on);
	}
}
