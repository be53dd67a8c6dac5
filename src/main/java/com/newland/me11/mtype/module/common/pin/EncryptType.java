package com.newland.me11.mtype.module.common.pin;

/**
 * Block cipher mode of encrypt and decrypt.
 */
public enum EncryptType {
	ECB,
	CBC
}
