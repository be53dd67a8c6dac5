package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.Color;

/**
 * Sets a colour: 0 normal words, 1 reversal words, 2 reversal background. Answer: the instruction code alone.
 */
public class SetColorCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x020E;

	private final Color color;
	private final byte which;

	public SetColorCommand(Color color, byte which) {
		this.color = color;
		this.which = which;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, which, (byte) color.getRed(), (byte) color.getGreen(), (byte) color.getBlue());
	}
}
