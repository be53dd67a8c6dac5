package com.newland.mobjack;

import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;

/**
 * Zero bits use markFreq and one bits use spaceFreq. Each bit is one period, written as
 * interleaved byte pairs.
 */
public final class FskEncoder implements AudioEncoder {

	private static final DeviceLogger log = DeviceLoggerFactory.getLogger(FskEncoder.class);

	private int sampleRate = 48000; // samples per second

	private int markFreq = 2400;

	private int spaceFreq = 3400;

	// samples per period of each frequency
	private int samplesPerMark = sampleRate / markFreq;

	/**
	 * 48000 / 3400 truncates to 14, so ones come out near 3429 Hz.
	 */
	private int samplesPerSpace = sampleRate / spaceFreq;

	private byte highLevel = -1;

	private byte lowLevel = 0;

	private boolean invertPhase = false;

	public FskEncoder(int sampleRate, int markFreq, int spaceFreq, byte highLevel, byte lowLevel, boolean invertPhase) {
		this.sampleRate = sampleRate;
		this.markFreq = markFreq;
		this.spaceFreq = spaceFreq;
		this.samplesPerMark = sampleRate / markFreq;
		this.samplesPerSpace = sampleRate / spaceFreq;
		this.highLevel = highLevel;
		this.lowLevel = lowLevel;
		this.invertPhase = invertPhase;
	}

	/*
	 * 估算编码后的长度：数据位加上尾部的128个0位
	 */
	@Override
	public int estimateLength(byte[] data) {
		return dataLength(data) + postambleLength();
	}

	@Override
	public int encode(byte[] data, byte[] buffer, int offset, boolean nWave) {

		int pos = offset;

		// On a short buffer nothing is written, and offset is returned.
		if (buffer.length - pos < this.estimateLength(data)) {
			log.warn("Audiobuffer is not enough, need more bytes = " + (estimateLength(data) - buffer.length + pos));
			return pos;
		}

		// writeTrailer appends its 128 zero bits after the data.
		pos = writeData(data, buffer, pos, nWave, this.invertPhase);
		pos = writeTrailer(buffer, pos, nWave, this.invertPhase);

		return pos;
	}

	/**
	 * @return the number of bytes needed to output the trailer
	 */
	private int postambleLength() {
		return sampleRate / markFreq * 2 * 128;
	}

	private int writeTrailer(byte[] buffer, int offset, boolean nWave, boolean invertPhase) {
		int pos = offset;
		for (int i = 0; i < 128; i++) {
			pos = writeBit(buffer, pos, 0, nWave, invertPhase);
		}

		return pos;
	}

	private int dataLength(byte[] data) {
		int length = 0;
		int zerocount = 0;
		int pulsecount = 0;
		// Only the counts of ones and zeros matter here, not their order.
		for (int i = 0; i < data.length; i++) {
			for (int k = 0; k < 8; k++) {
				byte posVal = (byte) (data[i] >> k & 0x01);
				if (posVal != 0) {
					pulsecount++;
				} else {
					zerocount++;
				}
			}
		}
		length = zerocount * (sampleRate / markFreq) + pulsecount * (sampleRate / spaceFreq);
		// Each period sample is one byte pair, hence × 2. At 48000 / 2400, a zero bit takes 40
		// bytes.
		return length * 2;
	}

	private int writeData(byte[] data, byte[] buffer, int offset, boolean nWave, boolean invertPhase) {
		int pos = offset;
		byte posVal = 0;
		// Write each byte, least significant bit first
		for (int i = 0; i < data.length; i++) {
			byte b = data[i];
			for (int k = 0; k < 8; k++) {
				posVal = (byte) (b >> k & 0x01);
				if (posVal != 0) {
					pos = writeBit(buffer, pos, 1, nWave, invertPhase);
				} else {
					pos = writeBit(buffer, pos, 0, nWave, invertPhase);
				}
			}
		}
		return pos;

	}

	/**
	 * Without invertPhase the pair starts at opposite levels; with it both bytes match. The second
	 * half of the period inverts both. With samplesPerMark 20, each half writes 10 pairs; with 3,
	 * the first half writes 2 and the second 1.
	 */
	private int writeBit(byte[] buffer, int offset, int data, boolean nWave, boolean invertPhase) {
		int pos = offset;
		byte d0 = 0;
		byte d1 = 0;
		// Determine the symbols to write
		if (nWave) {
			if (invertPhase) {
				d0 = this.highLevel;
				d1 = this.highLevel;
			} else {
				d0 = this.highLevel;
				d1 = this.lowLevel;
			}
		} else {
			if (invertPhase) {
				d0 = lowLevel;
				d1 = lowLevel;
			} else {
				d0 = lowLevel;
				d1 = this.highLevel;
			}
		}
		// write bit
		if (data == 0) {
			// first half period
			for (int k = 0; k < samplesPerMark; k += 2) {
				buffer[pos++] = d0;
				buffer[pos++] = d1;
			}
			// second half period with inverted levels; from 1, so that both halves make one period
			for (int k = 1; k < samplesPerMark; k += 2) {
				buffer[pos++] = d0 == this.highLevel ? lowLevel : this.highLevel;
				buffer[pos++] = d1 == this.highLevel ? lowLevel : this.highLevel;
			}
		} else {
			// first half period
			for (int k = 0; k < samplesPerSpace; k += 2) {
				buffer[pos++] = d0;
				buffer[pos++] = d1;
			}
			// second half period with inverted levels; from 1, so that both halves make one period
			for (int k = 1; k < samplesPerSpace; k += 2) {
				buffer[pos++] = d0 == this.highLevel ? lowLevel : this.highLevel;
				buffer[pos++] = d1 == this.highLevel ? lowLevel : this.highLevel;
			}
		}
		return pos;
	}
}
