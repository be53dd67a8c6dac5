package com.newland.me11.mtype.module.common.lcd;

/**
 * How text is shown: normal, or reversed (reversal words and background colours).
 */
public enum DispType {
	NORMAL,
	REVERSAL
}
