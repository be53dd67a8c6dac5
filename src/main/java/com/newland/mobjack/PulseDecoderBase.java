/*
 * Shares amplitude thresholds and half-cycle length bands among the pulse decoders, with helpers
 * that find a sync tone, test for a tone at the end of a window, pick a decoder by mode and unpack
 * bits into a checked frame. A half-cycle is a run of same-sign samples: its length picks one of
 * four bands, and its peak must pass highThreshold or lowThreshold. parseFrame reports through the
 * caller's DecodeResult instead of returning a value.
 */
package com.newland.mobjack;

import android.os.Build;

import com.newland.mobjack.inner.Crc8Calculator;

public class PulseDecoderBase {

	/**
	 * Inclusive half-cycle lengths in samples; the bands leave no gap, so every length from 3 to
	 * 28 falls in exactly one band.
	 */
	protected static final int[][] bandRanges = { { 3, 8 }, { 9, 13 }, { 14, 21 }, { 22, 28 } };

	protected static short highThreshold = 2000;

	protected static short lowThreshold = -2000;

	static {
		// Runs once at class load; because the thresholds are static, a matching Build.MODEL
		// prefix raises them fivefold for every decoder.
		String model = Build.MODEL;
		if (model != null) {
			if (model.startsWith("GT-S5830")) {
				highThreshold = 10000;
				lowThreshold = -10000;
			}
		}
	}

	/**
	 * Succeeds when more than 20 consecutive half-cycles share a band and each length is within 2
	 * samples of the one before; a half-cycle must also peak beyond half the previous peak of its
	 * sign. Lengths 10, 11, 9 stay in band 1, but 9 then 12 differs by 3 and resets the count to
	 * 1. On failure start and band stay -1.
	 */
	public static PeakResult findSync(short[] s, int idx, int maxIdx) {
		PeakResult result = new PeakResult();
		result.start = -1;
		result.band = -1;
		for (int pos = idx; pos < maxIdx; pos++) {

			if (s[pos] <= highThreshold && s[pos] >= lowThreshold) {
				continue;
			}

			int myStart = pos;
			int minPeaks = 0;
			int myCount = 0;
			short myMax = s[pos];
			int myMin = 0;
			int myMinNeg = 0;

			int lastLen = 0;
			int lastBand = -1;

			while (pos < maxIdx) {
				if (myMax == 0) {
					if (s[pos] != 0) {
						myMax = s[pos];
						myCount++;
					}
					pos++;
				} else if (myMax > 0) {
					if (s[pos] > 0) {
						myMax = myMax < s[pos] ? s[pos] : myMax;
						pos++;
						myCount++;
					} else {
						// A rejected half-cycle ends this attempt, and the outer loop resumes one
						// sample later.
						if (myCount < bandRanges[0][0] || myCount > bandRanges[3][1] || myMax <= highThreshold || myMax <= myMin) {
							break;
						}

						int band = myCount <= bandRanges[0][1] ? 0 : (myCount <= bandRanges[1][1] ? 1 : (myCount <= bandRanges[2][1] ? 2 : 3));
						if (lastBand < 0) {
							minPeaks = 1;
						} else if (band != lastBand || Math.abs(lastLen - myCount) > 2) {
							minPeaks = 1;
						} else {
							minPeaks++;
						}

						lastLen = myCount;
						lastBand = band;

						myMin = myMax / 2;
						myMax = s[pos];
						pos++;
						myCount = 1;

					}

					if (minPeaks > 20) {
						result.start = myStart;
						result.band = lastBand;
						return result;
					}

				} else {
					if (s[pos] < 0) {
						myMax = myMax > s[pos] ? s[pos] : myMax;
						pos++;
						myCount++;
					} else {
						if (myCount < bandRanges[0][0] || myCount > bandRanges[3][1] || myMax >= lowThreshold || myMax >= myMinNeg) {
							break;
						}

						int band = myCount <= bandRanges[0][1] ? 0 : (myCount <= bandRanges[1][1] ? 1 : (myCount <= bandRanges[2][1] ? 2 : 3));
						if (lastBand < 0) {
							minPeaks = 1;
						} else if (band != lastBand || Math.abs(lastLen - myCount) > 2) {
							minPeaks = 1;
						} else {
							minPeaks++;
						}

						lastLen = myCount;
						lastBand = band;
						myMinNeg = myMax / 2;
						myMax = s[pos];
						pos++;
						myCount = 1;

					}

					if (minPeaks > 20) {
						result.start = myStart;
						result.band = lastBand;
						return result;
					}

				}

			}

		}
		return result;
	}

	/**
	 * Walks backward from maxI - 1 over at most 500 samples, not below minI. It returns -1 once
	 * four consecutive half-cycles of 3 to 48 samples peak beyond the thresholds, and maxI
	 * otherwise; a weak half-cycle resets the run.
	 */
	public static int checkTail(short[] s, int minI, int maxI) {
		int n = 0;
		int myCount = 0;
		short myMax = s[maxI - 1];
		int cnt = 500;
		for (int i = maxI - 1; i >= minI; i--, cnt--) {
			if (cnt < 1) {
				break;
			}

			if (myMax == 0) {
				if (s[i] != 0) {
					myMax = s[i];
					myCount++;
				}
			} else if (myMax > 0) {
				if (s[i] > 0) {
					myMax = myMax < s[i] ? s[i] : myMax;
					myCount++;
				} else {
					if (myCount >= 3 && myCount <= 48 && myMax > highThreshold) {
						n++;
					} else {
						n = 0;
					}
					myCount = 1;
					myMax = s[i];

				}

				if (n > 3) {
					return -1;
				}

			} else {
				if (s[i] < 0) {
					myMax = myMax > s[i] ? s[i] : myMax;
					myCount++;
				} else {
					if (myCount >= 3 && myCount <= 48 && myMax < lowThreshold) {
						n++;
					} else {
						n = 0;
					}
					myCount = 1;
					myMax = s[i];

				}

				if (n > 3) {
					return -1;
				}

			}
		}

		return maxI;
	}

	public static DecodeResult decodeByMode(int decodeMode, short[] samples, int sampleCount) {
		DecodeResult result = null;

		switch (decodeMode) {
		case 0:
		case 2:
			result = PulseFrameDecoder.decode(samples, sampleCount);
			break;
		case 1:
			result = WaveDecoder.decodeFrame(samples, 0, sampleCount, 1);
			break;
		// Mode 3 and any unknown mode both reach this call.
		case 3:
		default:
			result = WaveDecoder.decodeFrame(samples, 0, sampleCount, 3);
		}
		return result;
	}

	/**
	 * Each byte is 8 bits, most significant first, then a parity bit equal to its count of ones
	 * mod 2; 50 bits give (50 - 5) / 9 = 5 bytes. A frame is 165, two length bytes, dataLen
	 * payload bytes, a check byte and 90, so dataLen 2 needs 7 bytes.
	 */
	public static void parseFrame(DecodeResult result, byte[] bits, int bitLen, int band) {
		int byteLen = (bitLen - 5) / 9;
		byte[] data = new byte[byteLen];
		int p = 0;
		int parity = 0;
		int errCount = 0;
		int dataLen = 0;
		boolean inversed = false;

		if (bitLen > 32) {

			// do toggle inversion
			int i = 0;
			int bit = 128;

			while (i < bitLen && p < byteLen) {
				if (bit == 0) {

					// Flipping all 8 data bits keeps the parity of the ones count but flips the
					// parity bit, so a failed parity on 90 marks the stream as inverted; each byte
					// is then XORed back, turning 90 into 165.
					if (p == 0 && data[0] == (byte) 90 && bits[i] != parity % 2) {
						inversed = true;
					}

					int expectedBit = parity % 2;
					if (inversed) {
						expectedBit ^= 1;
						data[p] ^= 0xff;
					}
					if (bits[i] != expectedBit) {
						errCount++;
					}
					// dataLen is read only when the first three bytes passed parity; otherwise it
					// stays 0.
					if (p == 2 && errCount == 0) {
						if (DeviceConfig.model == AudioModel.ME11) {
							dataLen = ((data[1] & 0x0F) << 8) | (0xFF & data[2]);
						} else {
							dataLen = ((0xFF & data[1]) << 8) | (0xFF & data[2]);
						}

					}
					bit = 0x80;
					parity = 0;
					p++;
				} else {
					if (bits[i] == 1) {
						data[p] |= bit;
						parity++;
					}
					bit = bit >> 1;
				}
				i++;
			}
		} else {
			result.setStatus(-4);
			return;
		}

		if (data.length < 3) {
			result.setStatus(-4);
			return;
		}
		if (data[0] != (byte) 165) {
			result.setStatus(-4);
			return;
		}
		if ((data.length - 5) < dataLen) {
			result.setStatus(-5);
			return;
		}
		if (data[dataLen + 4] != (byte) 90) {
			result.setStatus(-5);
			return;
		}
		if (errCount > 0) {
			result.setStatus(-3);
			return;
		}
		// The check starts at index 1, skipping the start byte, and is compared with the byte just
		// before the closing 90.
		if (Crc8Calculator.crc8(data, 1, dataLen + 3) != data[dataLen + 3]) {
			result.setStatus(-3);
			return;
		}
		if (result.getStatus() == 0) {
			result.band = band;
		}
		result.setData(data);
	}

}
