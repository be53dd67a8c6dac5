package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.PicBitmap;

/**
 * Draws a bitmap at its left-top point. Answer: the instruction code alone.
 */
public class DrawBitmapCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x0208;

	private final PicBitmap bitmap;

	public DrawBitmapCommand(PicBitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, bitmap.getLeftTop().getX(), bitmap.getLeftTop().getY(), bitmap.getWidth(), bitmap.getHeight(), bitmap.getData());
	}
}
