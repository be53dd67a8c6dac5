package com.newland.me11.mtype.module.common.lcd;

/**
 * A rectangle outline with its top left corner at leftTop.
 */
public class PicRectangle implements Picture {
	private Point leftTop;
	private int width;
	private int height;

	public PicRectangle(Point leftTop, int width, int height) {
		this.leftTop = leftTop;
		this.width = width;
		this.height = height;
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
}
