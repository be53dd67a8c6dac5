/*
 * Demodulates up to three frames from one capture by alternating a sync search (scanPulses) with a
 * half-cycle bit slicer and passing each bit run to parseFrame. makeSpan turns the sync tone's
 * measured length into the width limits the slicer applies. decode keeps the variant 0 pass only
 * when its band is 0, and otherwise reruns with variant 1, whose thresholdFor lets a half-cycle
 * tolerate small overshoot past zero.
 */
package com.newland.mobjack;

final class PulseFrameDecoder extends PulseDecoderBase {
	/**
	 * Counts only half-cycles in hintBand's range, and returns a span when at least 20 of them are
	 * followed by a strong run longer than that range; the span starts at the middle of that run.
	 * For band 1 (9 to 13), 25 half-cycles and then a 30-sample run give start pos - 15. Returns
	 * null otherwise.
	 */
	private static PulseSpan scanPulses(short[] s, int start, int end, int variant, int hintBand) {
		for (int pos = start; pos < end; pos++) {
			if (s[pos] > highThreshold || s[pos] < lowThreshold) {
				int minPeaks = 0;
				int myCount = 0;
				short myMax = s[pos];
				int myMin = 0;
				int myMinNeg = 0;

				int totalLen = 0;
				while (pos < end) {
					if (myMax == 0) {
						if (s[pos] != 0) {
							myMax = s[pos];
							myCount++;
						}
						pos++;
					} else if (myMax > 0) {
						if (s[pos] > thresholdFor(myMax, variant)) {
							myMax = myMax < s[pos] ? s[pos] : myMax;
							pos++;
							myCount++;
						} else {
							if (myCount < bandRanges[hintBand][0] || myCount > bandRanges[hintBand][1] || myMax <= highThreshold || myMax <= myMin) {
								// 第二段结束时若已满足采样点数要求，也返回
								if (myCount > bandRanges[hintBand][1] && minPeaks >= 20 && myMax > highThreshold) {
									return makeSpan(pos - (myCount >> 1), totalLen, minPeaks, hintBand);
								}
								break;
							}

							minPeaks++;

							// 保存累积的正、负脉冲的宽度
							totalLen += myCount;

							myMin = myMax / 2;
							myMax = s[pos];

							// 缓冲区已经满了，超出
							if (minPeaks > 240) {
								break;
							}

							pos++;
							myCount = 1;

						}

					} else {
						if (s[pos] < thresholdFor(myMax, variant)) {
							myMax = myMax > s[pos] ? s[pos] : myMax;
							pos++;
							myCount++;
						} else {
							if (myCount < bandRanges[hintBand][0] || myCount > bandRanges[hintBand][1] || myMax >= lowThreshold || myMax >= myMinNeg) {
								if (myCount > bandRanges[hintBand][1] && minPeaks >= 20 && myMax < lowThreshold) {
									return makeSpan(pos - (myCount >> 1), totalLen, minPeaks, hintBand);
								}
								break;
							}

							minPeaks++;

							totalLen += myCount;

							myMinNeg = myMax / 2;

							myMax = s[pos];
							if (minPeaks > 240) {
								break;
							}
							pos++;
							myCount = 1;

						}

					}

				}

			}

		}
		return null;
	}

	/**
	 * Example: totalLen 200 over 20 half-cycles gives averageWidth 20.0, roundedWidth 10, minCycle
	 * 15, maxCycle 26, minHalf 7 and maxHalf 14.
	 */
	private static PulseSpan makeSpan(int start, int totalLen, int minPeaks, int band) {
		PulseSpan span = new PulseSpan();
		span.band = band;
		span.start = start;
		span.averageWidth = (float) (totalLen * 2.0 / minPeaks);
		span.roundedWidth = (int) Math.round((1.0 * totalLen) / minPeaks);
		// minPeaks is at least 20 here, so no division sees zero; cycles are bounded at 0.75 to
		// 1.3 times the average and half-cycles at 0.7 to 1.4.
		span.minCycle = (int) Math.ceil((1.0 * totalLen * 2) * 0.75 / minPeaks);
		span.maxCycle = (int) Math.ceil((1.0 * totalLen * 2) * 1.3 / minPeaks);
		span.minHalf = (int) Math.floor((1.0 * totalLen) * 0.7 / minPeaks);
		span.maxHalf = (int) Math.floor((1.0 * totalLen) * 1.4 / minPeaks);
		return span;
	}

	public static DecodeResult decode(short[] s, int maxIdx) {
		DecodeResult result;
		// 先用 variant 0 解码，失败时改用 variant 1
		result = decodeFrames(s, maxIdx, 0);
		if (result != null) {
			if (result.band != 0) {
				result = decodeFrames(s, maxIdx, 1);
			}
		} else {
			result = decodeFrames(s, maxIdx, 1);
		}
		return result;
	}

	/**
	 * Each pass searches for sync in the current band, starting at band 0. If none is found, band
	 * 2 is tried once, but only when decodeResult.band is nonzero and band is still 0. All frames
	 * are parsed into the same decodeResult.
	 */
	private static DecodeResult decodeFrames(short[] s, int maxIdx, int variant) {
		int idx = 0;
		int maxSize = 800 * 4;
		int band = 0;

		DecodeResult decodeResult = new DecodeResult(0);
		int decodeFrameCount = 0;
		while (true) {
			PulseSpan span = scanPulses(s, idx, maxIdx, variant, band);

			if (span == null) {
				if (decodeResult.band != 0 && band == 0) {
					span = scanPulses(s, idx, maxIdx, variant, 2);
				}
			}

			if (span == null)
				return decodeResult;

			band = span.band;
			idx = span.start;
			float aveFull = span.averageWidth;
			int roundHalf = span.roundedWidth;
			int minCycle = span.minCycle;
			int maxCycle = span.maxCycle;
			int minHalf = span.minHalf;
			int maxHalf = span.maxHalf;
			int j = 0;
			byte[] bs = new byte[maxSize];
			int myCount = 0;
			// 首个脉冲不检查幅值
			int firstPulse = 1;

			int state = 1;

			short myMax = s[idx];
			while (idx < maxIdx) {

				if (myMax == 0) {
					if (s[idx] != 0) {
						myMax = s[idx];
						myCount++;
					}
					idx++;
					continue;
				}

				int val;
				if (myMax > 0) {
					if (s[idx] > thresholdFor(myMax, variant)) {

						myMax = myMax < s[idx] ? s[idx] : myMax;
						idx++;
						myCount++;

						continue;
					}

					// Any run outside minHalf to maxCycle, or a weak peak on a run after the
					// first, ends this frame's bits.
					if (myCount < minHalf || myCount > maxCycle || (myMax < highThreshold && firstPulse == 0)) {
						break;
					}
					val = 1;

				} else {
					if (s[idx] < thresholdFor(myMax, variant)) {
						myMax = myMax > s[idx] ? s[idx] : myMax;

						idx++;
						myCount++;
						continue;
					}

					if (myCount < minHalf || myCount > maxCycle || (myMax > lowThreshold && firstPulse == 0)) {
						break;
					}
					val = 0;

				}
				firstPulse = 0;

				// A half-cycle of minHalf to maxHalf + 1 samples starts a bit: positive is 1,
				// negative is 0.
				if (state == 1) {
					if (myCount >= minHalf && myCount <= maxHalf + 1) {
						bs[j++] = (byte) val;
						// When bs fills, the slicer stops and the bits so far are parsed.
						if (j < maxSize) {
							state = 2;
							myCount = 1;
							myMax = s[idx];
							idx++;
							continue;
						}
					}
					break;
				} else if (state != 2) {
					myCount = 1;
					myMax = s[idx];
					idx++;
					continue;
				}

				// Short means closer to roundHalf than to aveFull. With 10 and 20.0, 11 samples is
				// short and 18 is long.
				boolean nearRounded = Math.abs(myCount - roundHalf) < Math.abs(myCount - aveFull);
				// In state 2 a short run returns to state 1 without a bit, so the next short run
				// supplies it, while a long run of up to maxCycle + 2 emits its own sign and stays
				// in state 2.
				if (myCount >= minHalf && myCount <= maxCycle + 2) {
					if (nearRounded) {
						state = 1;
						myCount = 1;
						myMax = s[idx];
						idx++;
						continue;
					}
					bs[j++] = (byte) val;
					if (j < maxSize) {
						state = 2;
						myCount = 1;
						myMax = s[idx];
						idx++;
						continue;
					}
				}
				break;
			}

			// 解析帧
			parseFrame(decodeResult, bs, j, span.band);
			decodeFrameCount++;

			// The next sync search starts 100 samples past where the slicer stopped.
			idx += 100;

			// 如果已解析三帧数据，不再检查更多的帧
			if (decodeFrameCount >= 3) {
				break;
			}
			
			// 若解析到数据尾，结束扫描
			if (idx <= 0 || idx >= maxIdx - 1000) {
				break;
			}
		}
		return decodeResult;

	}

	/**
	 * Variant 0 ends a half-cycle at the first sample not strictly past zero. Variant 1 ends it
	 * only a quarter of the peak onto the other side, so a positive run peaking at 8000 continues
	 * while samples stay above -2000.
	 */
	private static int thresholdFor(short myMax, int variant) {
		switch (variant) {
		case 1:
			return -myMax / 4;
		}
		return 0;
	}

}
