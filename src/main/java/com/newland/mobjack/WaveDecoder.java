/*
 * Decodes a frame of signed short samples that carry a square-wave signal. decodeFrame calls
 * findPulse again and again to find a run of regular half-cycles, and makeSpec turns that run into
 * expected cycle lengths. It then reads one bit per full cycle after the run and passes each
 * candidate's bits to parseFrame. The status-0 parse with the highest confidence wins. Thresholds,
 * bandRanges and findSync are inherited.
 */
package com.newland.mobjack;

final class WaveDecoder extends PulseDecoderBase {
	/**
	 * Starts at the first sample beyond either threshold and walks half-cycles of alternating
	 * sign. Each half-cycle must fit bandRanges[band], pass its threshold and peak above half of
	 * the previous same-sign peak. A span is returned only when a run of at least 20 such
	 * half-cycles ends in a too-short one. A run over 240, or any other failure, breaks out of the
	 * walk, and scanning resumes from that sample.
	 */
	private static PulseSpan findPulse(short[] buffer, int off, int safeCount, int band, int highMax) {
		// A negative band asks findSync for the likeliest period, which then indexes bandRanges for
		// the allowed half-cycle lengths.
		if (band < 0) {		// 自动侦测
			PeakResult result = findSync(buffer, off, safeCount);
			if (result.start < 0)	// 提前返回
				return null;
			else
				band = result.band;	// 最有可能的周期；
		}
		
		// 在[off, safeCount)之间，寻找连续合格的周期；
		for (int i = off; i < safeCount; i++) {
			// 超过门限的采样作为起点
			if (buffer[i] > highThreshold || buffer[i] < lowThreshold) {
				int peak = buffer[i];
				int baseNum = 0;
				int pulseSum = 0;
				int pulseLen = 0;
				int pulsePeakHigh = 0;
				int pulsePeakLow = 0;
				// 寻找高低电平信号跳变；
				for (; i < safeCount; i++) {
					if (peak == 0) {	// first element；
						if (buffer[i] != 0) {
							peak = buffer[i];
							pulseLen++;
						}
					} else if (peak > 0) {
						// 寻找高峰：数值递增
						if (buffer[i] > 0) {
							peak = peak < buffer[i] ? buffer[i] : peak;
							pulseLen++;
						}
						// 电平降为低电平，检测本次高电平是否合格；
						else {
							if (pulseLen < bandRanges[band][0] || pulseLen > bandRanges[band][1]
							        || peak <= highThreshold || peak <= pulsePeakHigh) {
								// 已有足够多的合格周期，且本次脉宽偏短，视为找到；
								if (pulseLen < bandRanges[band][0] 
								        && baseNum >= 20 && peak > highThreshold) {
									return makeSpec(i - pulseLen, pulseSum, baseNum, band);
								}
								break;
							}
							baseNum++;
							pulseSum += pulseLen;
							pulsePeakHigh = peak / 2;
							if (baseNum > 240) {
								break;
							}
							// The sample that flipped the sign is the first of the next
							// half-cycle, so counting restarts at 1 and the peak starts from that
							// sample.
							pulseLen = 1;	// reset the length and peak of the step.
							peak = buffer[i];
						}
					} else if (buffer[i] < 0) {
						// 寻找低峰：数值递减
						peak = peak > buffer[i] ? buffer[i] : peak;
						pulseLen++;
					}
					// 电平升为高电平，检测本次低电平是否合格；
					else {
						if (pulseLen < bandRanges[band][0] || pulseLen > bandRanges[band][1]
						        || peak >= lowThreshold || peak >= pulsePeakLow) {
							if (pulseLen < bandRanges[band][0] 
							        && baseNum >= 20 && peak < lowThreshold) {
								return makeSpec(i - pulseLen, pulseSum, baseNum, band);
							}
							break;
						}
						baseNum++;
						pulseSum += pulseLen;
						pulsePeakLow = peak / 2;
						if (baseNum > 240) {
							break;
						}
						pulseLen = 1;
						peak = buffer[i];
					}
				}
			}
		}
		
		return null;
	}
         
	private static PulseSpan makeSpec(int startOffset, int totalLen, int baseNum, int band) {
		PulseSpan spec = new PulseSpan();
		spec.band = band;
		spec.start = startOffset;
		// totalLen is the total length of baseNum half-cycles, and baseNum is at least 20 here.
		// E.g. 200 samples over 20 give expectedCount 20, unit 10, long 15..26 and short 7..14.
		spec.expectedCount = (int) Math.round(totalLen * 2.0 / baseNum);
		// The integer division runs before rounding, so this is the truncated mean half-cycle: 205
		// over 20 gives 10.
		spec.roundedWidth = Math.round( totalLen / baseNum );
		spec.minCycle = (int) Math.ceil(totalLen * 2 * 0.75 / baseNum);
		spec.maxCycle = (int) Math.ceil(totalLen * 2 * 1.3 / baseNum);
		spec.minHalf = (int) Math.floor(totalLen * 0.7 / baseNum);
		spec.maxHalf = (int) Math.floor(totalLen * 1.4 / baseNum);
		return spec;
	}

	/*
	 * 全帧解码：逐个寻找起始脉冲并转码，保留置信度最高的结果；
	 */
	public static DecodeResult decodeFrame(short[] buffer, int off, int safeCount, int report) {
		// Bits per candidate are capped here; a full bit buffer ends that candidate's walk.
		final int MAX_BITLEN = 3200;
		DecodeResult result = new DecodeResult(-1);
		DecodeResult tempResult = null;
		PulseSpan spec = null;
		byte[] bitBuffer = null;
		int bestConfidence = -1;
		// A bestConfidence of -1 means no parse has reached status 0 yet; mode holds the band of
		// the best parse.
		int mode = -1;
		int confidence;
		int lastDelta;
		int crossings;
		int bitIndex;
		int lastPeak;

		while (off < safeCount) {
			spec = findPulse(buffer, off, safeCount, -1, 0);
			if (spec == null) {
				break;
			}

			// spec.start is the first sample of the short half-cycle that ended the regular run,
			// so bits are read from just after the lead-in run.
			off = spec.start;
			lastDelta = 0;
			crossings = 0;
			lastPeak = buffer[off];
			bitIndex = 0;
			confidence = 0;
			bitBuffer = new byte[MAX_BITLEN];
			tempResult = new DecodeResult(-1);

			// 由起始符号开始，寻找合理的高低电平跳变；
			for (; off < safeCount; ++off) {
				if (lastPeak == 0) {
					if (buffer[off] != 0) {
						lastPeak = buffer[off];
						lastDelta++;
					}
					continue;
				}
				
				// A half-cycle ends when the sign flips; if its peak never passed the threshold,
				// the data is taken to have ended.
				if (lastPeak > 0) {
					if (buffer[off] > 0) {
						lastPeak = lastPeak < buffer[off] ? buffer[off] : lastPeak;
						lastDelta++;
						continue;
					}
					// 高峰未超过门限，数据结束；
					if (lastPeak <= highThreshold)
						break;
					crossings++;
				}
				// lastPeak < 0
				else {
					if(buffer[off] < 0) {
						lastPeak = lastPeak > buffer[off] ? buffer[off] : lastPeak;
						lastDelta ++;
						continue;
					}
					// 低峰未超过门限，数据结束；
					if (lastPeak >= lowThreshold)
						break;
					crossings++;
				}
				
				// 每两次跳变判定一位；
				if (crossings % 2 != 0) {
					// After an odd crossing only the peak restarts while lastDelta keeps counting,
					// so at an even crossing it spans a full cycle.
					lastPeak = buffer[off];
					continue;
				}
				
				// With expectedCount 20, a cycle of 17..23 samples is a 0 (confident at 19..21).
				// One of 12..16 is a 1 (confident at 13..15). Any other length ends this
				// candidate.
				if (spec.band == 1) {
					if (lastDelta >= spec.expectedCount - 3 && lastDelta <= spec.expectedCount + 3) {
						bitBuffer[bitIndex++] = 0;
						if (lastDelta >= spec.expectedCount - 1 && lastDelta <= spec.expectedCount + 1) {
							confidence ++;
						}
					} else {
						int sum = spec.expectedCount - 6;
						if (lastDelta >= sum - 2 && lastDelta <= sum + 2) {
							bitBuffer[bitIndex++] = 1;
							if (lastDelta >= sum - 1 && lastDelta <= sum + 1) {
								confidence ++;
							}
						} else {
							break;
						}
					}
					if (bitIndex < MAX_BITLEN) {	// error-handling.
						// The current sample already belongs to the next cycle, hence 1 rather
						// than 0.
						lastDelta = 1;
						lastPeak = buffer[off];
						continue;
					}
				}
				else if (spec.band == 3) {
					// With expectedCount 40, 33..47 samples give a 0 and 20..32 give a 1.
					// Confidence counts only 39..41 and 25..27.
					if (lastDelta >= spec.expectedCount - 7 && lastDelta <= spec.expectedCount + 7) {
						bitBuffer[bitIndex++] = 0;
						if (lastDelta >= spec.expectedCount - 1 && lastDelta <= spec.expectedCount + 1) {
							confidence ++;
						}
					} else {
						int sum = spec.expectedCount - 14;
						if (lastDelta >= sum - 6 && lastDelta <= sum + 6) {
							bitBuffer[bitIndex++] = 1;
							if (lastDelta >= sum - 1 && lastDelta <= sum + 1) {
								confidence ++;
							}
						} else {
							break;
						}
					}
					if (bitIndex < MAX_BITLEN) {
						lastDelta = 1;
						lastPeak = buffer[off];
						continue;
					}
				}
				// 其他模式不转码，继续扫描；
				else {
					// Other bands store no bits; the walk runs until a weak peak ends it, and the
					// empty bit buffer is still parsed.
					lastPeak = buffer[off];
					continue;
				}

				break;	// 缓冲区已满
			}		// off

			// Until one parse gives status 0, every candidate parses straight into result.
			if (bestConfidence < 0) {	// 尚无有效结果
				parseFrame(result, bitBuffer, bitIndex, spec.band);
				if (result.getStatus() == 0) {
					bestConfidence = confidence;
					mode = spec.band;
				}
			} else {
				// 两种解码结果经过比较，将更优的作为最终的解码值；
				parseFrame(tempResult, bitBuffer, bitIndex, spec.band);
				if (tempResult.getStatus() == 0) {
					// condition 1. confidence better
					if (confidence > bestConfidence) {
						result = tempResult;
						bestConfidence = confidence;
						mode = spec.band;
					}
					// condition 2. equal confidence and mode is better
					else if (confidence == bestConfidence && spec.band < mode) {
						result = tempResult;
						bestConfidence = confidence;
						mode = spec.band;
					}
				}
			}
		}	// off

		// If no parse reached status 0, this is the object built with -1, after any parseFrame
		// calls that wrote into it.
		return result;
	}
}
