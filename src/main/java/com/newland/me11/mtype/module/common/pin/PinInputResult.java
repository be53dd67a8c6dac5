package com.newland.me11.mtype.module.common.pin;

/**
 * The PIN block and KSN of a PIN entered without the device's keyboard.
 */
public class PinInputResult {
	private byte[] pinBlock;
	private byte[] ksn;

	public PinInputResult(byte[] pinBlock, byte[] ksn) {
		this.pinBlock = pinBlock;
		this.ksn = ksn;
	}

	public byte[] getPinBlock() {
		return pinBlock;
	}

	public byte[] getKsn() {
		return ksn;
	}
}
