package com.newland.me11.mtype.module.common.pin;

/**
 * A MAC with the KSN it was computed under (null when no DUKPT key was used).
 */
public class MacResult {
	private byte[] mac;
	private byte[] ksn;

	public MacResult(byte[] mac, byte[] ksn) {
		this.mac = mac;
		this.ksn = ksn;
	}

	public byte[] getMac() {
		return mac;
	}

	public byte[] getKsn() {
		return ksn;
	}
}
