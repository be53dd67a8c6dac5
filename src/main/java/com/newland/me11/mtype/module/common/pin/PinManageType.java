package com.newland.me11.mtype.module.common.pin;

/**
 * Key management: master/session keys, or DUKPT (which gives a KSN with each result).
 */
public enum PinManageType {
	MKSK,
	DUKPT
}
