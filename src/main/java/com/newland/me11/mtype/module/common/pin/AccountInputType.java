package com.newland.me11.mtype.module.common.pin;

/**
 * Whether the PIN block is formed with the account number.
 */
public enum AccountInputType {
	USE_ACCOUNT,
	UNUSE_ACCOUNT
}
