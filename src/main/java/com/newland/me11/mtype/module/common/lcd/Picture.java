package com.newland.me11.mtype.module.common.lcd;

/**
 * Something LCD.draw(Picture) can draw: PicBitmap, PicLine or PicRectangle.
 */
public interface Picture {
}
