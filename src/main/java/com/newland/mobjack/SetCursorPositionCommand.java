package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.Point;

/**
 * Moves the cursor. Answer: the instruction code alone.
 */
public class SetCursorPositionCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x0204;

	private final Point p;

	public SetCursorPositionCommand(Point p) {
		this.p = p;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, p.getX(), p.getY());
	}
}
