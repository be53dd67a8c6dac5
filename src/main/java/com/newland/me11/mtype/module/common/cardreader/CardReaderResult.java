/*
 * Mutable holder for a card-read result: a ModuleType array, one nccardtype byte and the snr byte
 * array. The constructor and setters store the given array references without copying, and the
 * getters return those same arrays.
 */
package com.newland.me11.mtype.module.common.cardreader;

import com.newland.me11.mtype.ModuleType;

public class CardReaderResult {
	private ModuleType[] opencardtype;
	private byte nccardtype;
	private byte[] snr;

	public CardReaderResult(ModuleType[] opencardtype,byte nccardtype,byte[] snr) {

		this.opencardtype = opencardtype;
		this.nccardtype = nccardtype;
		this.snr = snr;
	}

	public ModuleType[] getOpencardtype() {
		return opencardtype;
	}

	public byte getNccardtype() {
		return nccardtype;
	}

	public byte[] getSnr() {
		return snr;
	}

	public void setOpencardtype(ModuleType[] opencardtype) {
		this.opencardtype = opencardtype;
	}

	public void setNccardtype(byte nccardtype) {
		this.nccardtype = nccardtype;
	}

	public void setSnr(byte[] snr) {
		this.snr = snr;
	}

}
