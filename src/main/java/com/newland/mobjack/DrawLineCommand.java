package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.PicLine;

/**
 * Draws a line. Answer: the instruction code alone.
 */
public class DrawLineCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x0207;

	private final PicLine line;

	public DrawLineCommand(PicLine line) {
		this.line = line;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, line.getStart().getX(), line.getStart().getY(), line.getEnd().getX(), line.getEnd().getY());
	}
}
