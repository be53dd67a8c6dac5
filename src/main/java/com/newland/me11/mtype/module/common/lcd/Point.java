package com.newland.me11.mtype.module.common.lcd;

/**
 * A position on the screen, in pixels from the top left corner.
 */
public class Point {
	private int x;
	private int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
