package com.newland.me11.mtype.module.common.pin;

/**
 * How a main key is loaded: in plain, or encrypted under another main key.
 */
public enum KekUsingType {
	NONE,
	MAIN_KEY
}
