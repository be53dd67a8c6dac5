/*
 * Turns bytes into a square-wave byte stream in which every data bit becomes twelve fixed-length
 * symbols, framed by a sync preamble and a trailer. encode checks the buffer against
 * estimateLength, then writePreamble, writeData and writeTrailer each take the current write
 * position and return the advanced one, so they must run in that order on one buffer. Apart from
 * the preamble's silence block, all bytes come from writeBit, which writes 2 × samplesPerHalfBit
 * bytes per symbol.
 */
package com.newland.mobjack;

import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;

public class ManchesterEncoder implements AudioEncoder {

	private static final DeviceLogger log = DeviceLoggerFactory.getLogger(ManchesterEncoder.class);

	private int sampleRate = 48000;

	private int baudRate = 4800;

	/**
	 * Truncating division: with the defaults, 48000 / 9600 gives 5, so each symbol is 10 bytes.
	 */
	private int samplesPerHalfBit = sampleRate / (2 * baudRate);

	private byte highLevel = -1;

	private byte lowLevel = 0;

	private boolean invertPhase = false;

	/**
	 * A zero baudRate throws ArithmeticException here; a baudRate above sampleRate / 2 makes
	 * samplesPerHalfBit 0, so every symbol writes no bytes.
	 */
	public ManchesterEncoder(int sampleRate, int baudRate, byte highLevel, byte lowLevel, boolean invertPhase) {
		this.sampleRate = sampleRate;
		this.baudRate = baudRate;
		this.samplesPerHalfBit = sampleRate / (2 * baudRate);
		this.highLevel = highLevel;
		this.lowLevel = lowLevel;
		this.invertPhase = invertPhase;
	}

	/*
	 * 估算数据的长度，每个数据前制导头,后加停止位
	 */
	@Override
	public int estimateLength(byte[] data) {
		// With the defaults and empty data this is 480 + 0 + 120 = 600 bytes, and each data byte
		// adds 8 × 12 × 10 = 960.
		return preambleLength() + dataLength(data) + postambleLength();
	}

	@Override
	public int encode(byte[] data, byte[] buffer, int offset, boolean nWave) {

		int pos = offset;

		// On a short buffer nothing is written and offset is returned unchanged.
		if (buffer.length - pos < this.estimateLength(data)) {
			log.warn("Audiobuffer is not enough, need more bytes = " + (estimateLength(data) - buffer.length + pos));
			return pos;
		}

		pos = writePreamble(buffer, pos, nWave, this.invertPhase);
		pos = writeData(data, buffer, pos, nWave, this.invertPhase);
		pos = writeTrailer(buffer, pos, nWave, this.invertPhase);

		return pos;
	}

	/**
	 * @return the number of bytes needed to output the preamble
	 */
	private int preambleLength() {
		// 48 symbol slots: 9 + 3 + 24 symbols from writeBit plus 12 silence slots of the same
		// size; keep in step with writePreamble.
		return 48 * 2 * samplesPerHalfBit;
	}

	private int writePreamble(byte[] buffer, int offset, boolean nWave, boolean invertPhase) {
		int pos = offset;
		for (int i = 0; i < 3; i++) {
			pos = writeBit(buffer, pos, 1, nWave, invertPhase);
		}
		for (int i = 0; i < 3; i++) {
			pos = writeBit(buffer, pos, 0, nWave, invertPhase);
		}
		for (int i = 0; i < 3; i++) {
			pos = writeBit(buffer, pos, 1, nWave, invertPhase);
		}
		// silence at mid level
		for (int i = 0; i < 12; i++) {
			for (int j = 0; j < samplesPerHalfBit; j++) {
				// The silence ignores nWave and invertPhase, so it is identical under either
				// polarity.
				buffer[pos++] = -0x80;
				buffer[pos++] = -0x80;
			}
		}
		for (int i = 0; i < 3; i++) {
			pos = writeBit(buffer, pos, 1, nWave, invertPhase);
		}
		// Four cycles of three 0 symbols and three 1 symbols, the same pattern writeData uses for
		// a 1 bit.
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 3; j++) {
				pos = writeBit(buffer, pos, 0, nWave, invertPhase);
			}
			for (int j = 0; j < 3; j++) {
				pos = writeBit(buffer, pos, 1, nWave, invertPhase);
			}
		}

		return pos;
	}

	/**
	 * @return the number of bytes needed to output the postamble
	 */
	private int postambleLength() {
		return 12 * 2 * samplesPerHalfBit;
	}

	private int writeTrailer(byte[] buffer, int offset, boolean nWave, boolean invertPhase) {
		int pos = offset;
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 3; j++) {
				pos = writeBit(buffer, pos, 0, nWave, invertPhase);
			}
			for (int j = 0; j < 3; j++) {
				pos = writeBit(buffer, pos, 1, nWave, invertPhase);
			}
		}
		return pos;
	}

	// every data bit is written as 12 symbols
	private int dataLength(byte[] data) {
		// A 1 bit is 2 × 6 symbols and a 0 bit is 3 × 4, both 12, so the length depends only on
		// data.length.
		return data.length * 8 * 12 * 2 * samplesPerHalfBit;
	}

	private int writeData(byte[] data, byte[] buffer, int offset, boolean nWave, boolean invertPhase) {
		int pos = offset;

		// Write each byte, most significant bit first
		for (int i = 0; i < data.length; i++) {
			for (int j = 7; j >= 0; j--) {
				byte bitValue = (byte) (data[i] >> j & 0x01);
				if (bitValue != 0) {
					// 2 x (000 111)
					for (int k = 0; k < 2; k++) {
						for (int l = 0; l < 3; l++) {
							pos = writeBit(buffer, pos, 0, nWave, invertPhase);
						}
						for (int l = 0; l < 3; l++) {
							pos = writeBit(buffer, pos, 1, nWave, invertPhase);
						}
					}
				} else {
					// 3 x (00 11)
					for (int k = 0; k < 3; k++) {
						for (int l = 0; l < 2; l++) {
							pos = writeBit(buffer, pos, 0, nWave, invertPhase);
						}
						for (int l = 0; l < 2; l++) {
							pos = writeBit(buffer, pos, 1, nWave, invertPhase);
						}
					}
				}
			}
		}
		return pos;
	}

	/**
	 * Without invertPhase the two bytes of a pair carry opposite levels; with it both carry the
	 * same level. Setting nWave to false swaps high and low.
	 */
	private int writeBit(byte[] buffer, int offset, int data, boolean nWave, boolean invertPhase) {
		int pos = offset;
		byte d0 = 0;
		byte d1 = 0;
		// Determine the symbols to write
		if (nWave) {
			if (invertPhase) {
				if (data == 0) {
					d0 = lowLevel;
					d1 = lowLevel;
				} else {
					d0 = highLevel;
					d1 = highLevel;
				}
			} else {
				if (data == 0) {
					d0 = lowLevel;
					d1 = highLevel;
				} else {
					d0 = highLevel;
					d1 = lowLevel;
				}
			}
		} else {
			if (invertPhase) {
				if (data == 0) {
					d0 = highLevel;
					d1 = highLevel;
				} else {
					d0 = lowLevel;
					d1 = lowLevel;
				}
			} else {
				if (data == 0) {
					d0 = highLevel;
					d1 = lowLevel;
				} else {
					d0 = lowLevel;
					d1 = highLevel;
				}
			}
		}

		// Relies on encode's length check to keep pos inside buffer.
		for (int k = 0; k < samplesPerHalfBit; k++) {
			buffer[pos++] = d0;
			buffer[pos++] = d1;
		}
		return pos;
	}
}
