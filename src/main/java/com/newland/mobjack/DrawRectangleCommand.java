package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.PicRectangle;

/**
 * Draws a rectangle. Answer: the instruction code alone.
 */
public class DrawRectangleCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x0209;

	private final PicRectangle rect;

	public DrawRectangleCommand(PicRectangle rect) {
		this.rect = rect;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, rect.getLeftTop().getX(), rect.getLeftTop().getY(), rect.getWidth(), rect.getHeight());
	}
}
