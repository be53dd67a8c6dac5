package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.Color;

/**
 * Sets indicator light idx to a colour with flash options. Answer: the instruction code alone.
 */
public class OperateLightCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x0101;

	private final int idx;
	private final Color rgb;
	private final int flashOptions;

	public OperateLightCommand(int idx, Color rgb, int flashOptions) {
		this.idx = idx;
		this.rgb = rgb;
		this.flashOptions = flashOptions;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, idx, (byte) rgb.getRed(), (byte) rgb.getGreen(), (byte) rgb.getBlue(), flashOptions);
	}
}
