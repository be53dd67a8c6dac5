package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.DispType;

/**
 * Sets the display type (normal or reversal). Answer: the instruction code alone.
 */
public class SetDisplayTypeCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x0202;

	private final DispType dispType;

	public SetDisplayTypeCommand(DispType dispType) {
		this.dispType = dispType;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, ord(dispType));
	}
}
