package com.newland.me11.mtype.module.common.pin;

/**
 * What a working key is for.
 */
public enum WorkingKeyType {
	PININPUT,
	MAC,
	DATAENCRYPT
}
