package com.newland.me11.mtype.module.common.pin;

/**
 * MAC algorithms: ANSI X9.9, ANSI X9.19 and the ECB MAC.
 */
public enum MacAlgorithm {
	X99,
	X919,
	ECB
}
