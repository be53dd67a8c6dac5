package com.newland.me11.mtype.module.common.printer;

/**
 * MAC check of a print; MAC_NONE prints without one.
 */
public enum PrintMacCheckType {
	MAC_NONE
}
