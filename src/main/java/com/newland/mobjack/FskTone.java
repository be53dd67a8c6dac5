package com.newland.mobjack;

/**
 * The single-phase wave of AudioSender: a frame sent as serial characters, one level per symbol.
 * It opens with 16 one symbols; each byte is a zero start symbol, 8 data symbols (least
 * significant first), a parity symbol (1 when the byte has an odd number of ones) and 6 one stop
 * symbols. With manchester each frame byte goes as two bytes (every bit 1 as 10, 0 as 01) after a
 * prefix of 0xBD, 0xBD, 0, 0, 0. Each symbol fills samplesPerHalfBit byte pairs with one fixed
 * pair of levels, as in ManchesterEncoder.
 */
public final class FskTone implements AudioEncoder {

	private int samplesPerHalfBit;

	private byte highLevel = -1;

	private byte lowLevel = 0;

	private boolean invertPhase = false;

	private boolean manchester = true;

	public FskTone(int sampleRate, int baudRate, byte highLevel, byte lowLevel, boolean invertPhase, boolean manchester) {
		// 48000 / (2 * 4800) = 5 pairs, 10 bytes a symbol.
		this.samplesPerHalfBit = sampleRate / (2 * baudRate);
		this.highLevel = highLevel;
		this.lowLevel = lowLevel;
		this.invertPhase = invertPhase;
		this.manchester = manchester;
	}

	@Override
	public int estimateLength(byte[] data) {
		return (16 + characters(data).length * 16) * 2 * samplesPerHalfBit;
	}

	@Override
	public int encode(byte[] data, byte[] buffer, int offset, boolean nWave) {
		byte[] chars = characters(data);
		int pos = offset;
		if (buffer.length - pos < (16 + chars.length * 16) * 2 * samplesPerHalfBit)
			return pos;

		for (int i = 0; i < 16; i++)
			pos = writeBit(buffer, pos, 1, nWave);
		for (int i = 0; i < chars.length; i++) {
			int ones = 0;
			pos = writeBit(buffer, pos, 0, nWave);
			for (int k = 0; k < 8; k++) {
				int value = chars[i] >> k & 0x01;
				ones += value;
				pos = writeBit(buffer, pos, value, nWave);
			}
			pos = writeBit(buffer, pos, ones % 2, nWave);
			for (int k = 0; k < 6; k++)
				pos = writeBit(buffer, pos, 1, nWave);
		}
		return pos;
	}

	/**
	 * The bytes sent as characters: data itself, or its Manchester form after the prefix.
	 */
	private byte[] characters(byte[] data) {
		if (!manchester)
			return data;
		byte[] chars = new byte[2 * data.length + 5];
		chars[0] = (byte) 0xBD;
		chars[1] = (byte) 0xBD;
		for (int i = 0; i < data.length; i++) {
			chars[2 * i + 5] = expand(data[i] >> 4);
			chars[2 * i + 6] = expand(data[i]);
		}
		return chars;
	}

	/** The low nibble of value, every bit 1 as 10 and 0 as 01. */
	private static byte expand(int value) {
		int result = 0;
		for (int k = 3; k >= 0; k--)
			result = result << 2 | ((value >> k & 0x01) != 0 ? 2 : 1);
		return (byte) result;
	}

	/**
	 * Without invertPhase the two bytes of a pair carry opposite levels, with it the same level;
	 * nWave false swaps high and low.
	 */
	private int writeBit(byte[] buffer, int offset, int data, boolean nWave) {
		boolean high = (data != 0) == nWave;
		byte d0 = high ? highLevel : lowLevel;
		byte d1 = invertPhase ? d0 : (high ? lowLevel : highLevel);
		int pos = offset;
		for (int k = 0; k < samplesPerHalfBit; k++) {
			buffer[pos++] = d0;
			buffer[pos++] = d1;
		}
		return pos;
	}
}
