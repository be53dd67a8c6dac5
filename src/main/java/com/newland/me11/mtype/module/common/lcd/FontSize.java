package com.newland.me11.mtype.module.common.lcd;

/**
 * Size of one character of the screen's font, in pixels.
 */
public class FontSize {
	private int width;
	private int height;

	public FontSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
