package com.newland.me11.mtype.module.common.lcd;

/**
 * A monochrome bitmap drawn with its top left corner at leftTop: data holds the pixels row by row,
 * one bit a pixel, most significant bit first, each row padded to whole bytes.
 */
public class PicBitmap implements Picture {
	private Point leftTop;
	private int width;
	private int height;
	private byte[] data;

	public PicBitmap(Point leftTop, int width, int height, byte[] data) {
		this.leftTop = leftTop;
		this.width = width;
		this.height = height;
		this.data = data;
	}

	public Point getLeftTop() {
		return leftTop;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public byte[] getData() {
		return data;
	}
}
