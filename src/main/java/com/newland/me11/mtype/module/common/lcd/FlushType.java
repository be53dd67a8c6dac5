package com.newland.me11.mtype.module.common.lcd;

/**
 * AUTO: each drawing shows at once; MANUAL: drawings show on LCD.flush().
 */
public enum FlushType {
	AUTO,
	MANUAL
}
