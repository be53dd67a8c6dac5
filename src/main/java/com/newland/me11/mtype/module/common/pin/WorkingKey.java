package com.newland.me11.mtype.module.common.pin;

/**
 * A working key of the device, named by its index.
 */
public class WorkingKey {
	private int index;

	public WorkingKey(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
