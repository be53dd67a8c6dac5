package com.newland.me11.mtype.module.common.lcd;

/**
 * A line from start to end.
 */
public class PicLine implements Picture {
	private Point start;
	private Point end;

	public PicLine(Point start, Point end) {
		this.start = start;
		this.end = end;
	}

	public Point getStart() {
		return start;
	}

	public Point getEnd() {
		return end;
	}
}
