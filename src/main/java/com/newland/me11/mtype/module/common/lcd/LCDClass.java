package com.newland.me11.mtype.module.common.lcd;

/**
 * The kind of screen a device has.
 */
public enum LCDClass {
	MONOCHROME,
	COLOR
}
