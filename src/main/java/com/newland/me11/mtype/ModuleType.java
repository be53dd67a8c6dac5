package com.newland.me11.mtype;

/**
 * The standard function modules of a device.
 */
public enum ModuleType {
	COMMON_LCD,
	COMMON_KEYBOARD,
	COMMON_INDICATOR_LIGHT,
	COMMON_PININPUT
}
