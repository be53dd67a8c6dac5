package com.newland.mobjack.inner;

import android.os.Build;

/**
 * Decodes a sampled two-level signal: find a run of equal pulses, time it, read the Manchester
 * bits that follow, then check and unpack them as 9-bit bytes.
 */
final class ManchesterDecoder
{
	/**
	 * Amplitude a half-wave must pass to count. The static block below resets both per device
	 * model, so it must stay after these declarations, because static initializers run in textual
	 * order.
	 */
	static short highThreshold = 2000;
	static short lowThreshold = -2000;
	/**
	 * Accepted half-wave widths in samples. Row 0 or 1 is picked by widthMode.
	 */
	private final static int[][] waveWidthRanges = new int[][]{{3, 7},{14, 28}};
	static String label = null;
	static boolean debug = false;
	/**
	 * 解码磁信号
	 * 
	 * @param samples
	 * @param count
	 * @return
	 */
	public static DecodeResult decodeSamples(short samples[], int count)
	{
		//1. 第一次先用默认的检测方式
		DecodeResult result = scanFrames(samples, count, 0);
		// A second pass with the quarter-peak threshold runs only if the zero-threshold pass
		// stored no frame.
		if (result == null || result.getStatus() != 0)
		{
			//2. 失败时再用检测方式1
			result = scanFrames(samples, count, 1);
		}
		return result;
	}
	static
	{
		String model = Build.MODEL;
		if (model != null)
		{
			
			if(model.startsWith("GT-S5830")){
			    highThreshold = 10000;
				lowThreshold = -10000;
			}else if(model.startsWith("MI-ONE")){
			    highThreshold = 2000;
				lowThreshold = -2000;
			}else if(model.endsWith(" V760")){
			    highThreshold = 10000;
				lowThreshold = -10000;
			}
			
		}
	}
	
	/**
	 * 扫描一个数字信号的所有帧
	 * 
	 * @param samples
	 * @param count
	 * @param mode
	 *            波峰和波谷检测方式， 0表示以0为阈值，1表示以波峰的四分之一为阈值
	 * @return
	 */
	private static DecodeResult scanFrames(short samples[], int count, int mode)
	{

		// Returns a result holding every frame that passed all checks, or the last error status if
		// none did. At most 3 segments are tried per call.
		int index = 0;
		int loop = 0;

		int waveWidth = 0;// 波宽
		short peak = 0;// 波峰
		int status = 1;
		int startAt = 0;// 开始扫描的位置
		int cycle = 0;
		int half = 0;
		int minCycle = 0;// 可接受的最小周期
		int maxCycle = 0;// 可接受的最大周期
		int minHalf = 0;// 可接受的最小半周期
		int maxHalf = 0;// 可接受的最大半周期
		int widthMode = 0;// 波宽范围，取自上一次找到的波形
		DecodeResult result = new DecodeResult(widthMode);

		WaveTiming timing;
		while (true)
		{
			if (debug){
				System.out.printf("Loop=%d, start At %d and end at %d\n", loop, startAt, count);
			}
			// 找到下一个波的起始位置
			timing = findWaveTiming(samples, startAt, count, mode, widthMode);
			// The wider width range is tried only while nothing has decoded yet and the narrow
			// range found no preamble.
			if (timing == null && result.getStatus() != 0 && widthMode == 0)
			{
				timing = findWaveTiming(samples, startAt, count, mode, 1);
			}
			if (timing == null)
			{
				break;
			}
			widthMode = timing.mode;
			startAt = timing.startAt;
			cycle = timing.cycle;
			half = timing.half;
			minHalf = timing.minHalf;
			maxHalf = timing.maxHalf;
			minCycle = timing.minCycle;
			maxCycle = timing.maxCycle;
			if (debug){
				System.out.printf("startAt=%d, cycle=%d(%d~%d), half=%d(%d~%d)\n", startAt, cycle, minCycle, maxCycle, half, minHalf, maxHalf);
			}

			// 数据序列
			int bitCount = 0;
			// Holds up to 1600 bits. Decoding of the segment stops when the buffer fills.
			byte[] dataBits = new byte[1600];
			waveWidth = 0;// 波宽
			// Scanning starts in the middle of a wave, so the first excursion's peak is partial
			// and skips the amplitude check.
			boolean firstEdge = true;// 第一个边沿不检查波峰高度
			// Scanning starts at mid-wave, so the first edge closes a half-width pulse. That is
			// why the state machine starts in status 1.
			status = 1;// 等待半个周期
			peak = samples[startAt];
			index = startAt;
			while (index < count)
			{
				int edge;// 1表示上升沿，2表示下降沿
				if (peak >= 0)// 如果是正数(波峰)
				{
					if (samples[index] >= scaleByMode(peak, mode))// 仍在阈值以上，更新波峰
					{
						if (peak < samples[index]){
							peak = samples[index];
						}
						waveWidth++;
						index++;
						continue;
					}
					// An edge ends the segment if its pulse is shorter than a half period or
					// longer than a full period, or, after the first edge, too weak.
					if (waveWidth < minHalf || waveWidth > maxCycle || (peak < highThreshold && !firstEdge))
					{
						if (debug){
							System.out.printf("\u65e0\u6548\u4e0b\u964d\u8fb9\u6cbf, index=%d, waveWidth=%d\n", index, waveWidth);
						}
						break;
					}
					edge = 2;
				}
				else
				{
					// 波谷
					if (samples[index] <= scaleByMode(peak, mode))
					{
						if (peak > samples[index]){
							peak = samples[index];
						}
						waveWidth++;
						index++;
						continue;
					}
					if (waveWidth < minHalf || waveWidth > maxCycle || (peak > lowThreshold && !firstEdge))
					{
						if (debug){
							System.out.printf("\u65e0\u6548\u4e0a\u5347\u8fb9\u6cbf, index=%d, waveWidth=%d\n", index, waveWidth);
						}
						break;
					}
					edge = 1;
				}
				firstEdge = false;
				if (debug){
					System.out.printf("status=%d, waveWidth=%d, index=%d\n", status, waveWidth, index);
				}
				if (status == 1)
				{
					if (waveWidth < minHalf || waveWidth > maxHalf + 1)
					{
						if (debug){
							System.out.printf("WAITING_HALF, index=%d, waveWidth=%d\n", index, waveWidth);
						}
						break;
					}
					// A falling edge stores 1 and a rising edge stores 0.
					dataBits[bitCount++] = (byte) (edge == 1 ? 0 : 1);
					if (bitCount >= dataBits.length)
					{
						if (debug){
							System.out.printf("Buffer Overflow\n");
						}
						break;
					}
					status = 2; // 等待下一个周期
				}
				else if (status == 2)
				{
					// A pulse counts as half-width when its width is nearer to half than to cycle.
					// Example: with half 5 and cycle 10, width 7 counts as a full cycle.
					boolean isHalf = Math.abs(waveWidth - half) < Math.abs(waveWidth - cycle);
					if (waveWidth < minHalf || waveWidth > maxCycle + 2)
					{
						if (debug){
							System.out.printf("WAITING_CYCLE, index=%d, waveWidth=%d\n", index, waveWidth);
						}
						break;
					}
					// A half-width pulse here is the transition between two bits. It carries no
					// bit, so only the following edge is stored.
					if (isHalf)
					{
						// 半个周期,舍弃
						status = 1; // 等待半个周期
					}
					else
					{
						dataBits[bitCount++] = (byte) (edge == 1 ? 0 : 1);
						if (bitCount >= dataBits.length)
						{
							if (debug){
								System.out.printf("Buffer Overflow\n");
							}
							break;
						}
						status = 2; // 等待下一个周期
					}
				}
				// The sample that crossed the threshold starts the next excursion, so the width
				// restarts at 1, not 0.
				waveWidth = 1;
				peak = samples[index];
				index++;
			}// while end

			if (debug){
				System.out.printf("end at %d\n", index);
				for (int i = 0; i < bitCount; i++)
				{
					System.out.printf("%d", dataBits[i]);
				}
				System.out.println();
			}
			
			parseFrame(result, dataBits, bitCount, timing.mode);

			if (debug){
				System.out.printf("ProcessManchesterResult %s\n", result.getStatus() == 0 ? "Success" : "Error");
			}

			// 从当前结束位置之后继续寻找下一段
			startAt = index + 100;
			if (++loop < 3 && (startAt > 0 && startAt < count - 1000))
			{
				continue;
			}

			break;
		}

		return result;
	}

	/**
	 * 根据解码方式缩放当前的波峰Peak
	 * 
	 * @param peak
	 * @param mode
	 * @return
	 */
	private static int scaleByMode(short peak, int mode)
	{
		switch (mode)
		{
		case 1: // 以波峰四分之一的反向值为阈值
			// The excursion ends once the signal passes a quarter of the peak on the opposite
			// side. Example: peak 8000 ends below -2000.
			return -peak/4;
		default: // 以0为阈值
			return 0;
		}
	}

	/**
	 * 解析帧数据
	 * 
	 * @param result
	 *            上一帧的解析结果
	 * @param dataBits
	 *            当前片断的解码数据
	 * @param bitCount
	 *            dataBits中数据的个数，0或1各算一个
	 * @param mode
	 *            当前波形的波宽范围
	 */
	private static void parseFrame(DecodeResult result, byte[] dataBits, int bitCount, int mode)
	{
		// 每9位为一个字节：8个数据位加1个校验位
		byte[] databytes = new byte[(bitCount - 5) / 9];
		int byteCount = databytes.length;
		int bits = 0x0;
		int mask = 0x80;
		int ones = 0;
		int byteIndex = 0;
		boolean bitCorrect = false;
		int errorByteCount = 0;
		int frameBytes = 0;

		// 数据长度不对
		if (bitCount <= 4 * 8)
		{
			result.setStatus(-3);
			return;
		}

		for (int i = 0; i < bitCount && byteIndex < byteCount; i++)
		{
			if (mask == 0)
			{
				// If byte 0 reads 0x5A, its parity bit decides whether the frame arrived inverted.
				// This byte's own parity then always matches.
				if (byteIndex == 0 && databytes[0] == (byte) 0x5A)
				{
					// 控制第9位的校验位方式
					bitCorrect = dataBits[i] != (ones % 2);
				}

				bits = (ones % 2) ^ (bitCorrect ? 1 : 0);
				if (bitCorrect)
				{
					// Each byte is inverted only after its parity bit is read. An inverted 0x5A
					// becomes 0xA5, which is the header the check below expects.
					databytes[byteIndex] ^= (byte) 0xFF;
				}
				if (dataBits[i] != bits)
				{
					errorByteCount++;
				}
				// Bytes 2 and 3 give the payload length, big-endian, but only if no parity error
				// has occurred up to this point.
				if (byteIndex == 3 && errorByteCount == 0)
				{
					frameBytes = ((databytes[2] & 0xFF) << 8) | (databytes[3] & 0xFF);
				}
				mask = 0x80;
				byteIndex++;
				ones = 0;
			}
			else
			{
				if (dataBits[i] == 1)
				{
					databytes[byteIndex] |= mask;
					ones++;
				}
				mask >>= 1;
			}
		}
		if (debug){
			for (int i = 0; i < databytes.length; i++)
			{
				System.out.printf("%02X", databytes[i]);
			}
			System.out.println();
			System.out.printf("\nCheck Error Bytes:%d\n", errorByteCount);
		}
		if (databytes.length < 3)
		{
			result.setStatus(-3);
			return;
		}

		// Frame layout: 0xA5 at byte 0, length at bytes 2-3, payload, checksum at 4+len, and 0x5A
		// at 5+len. Example: len 3 needs at least 9 bytes, with 0x5A at index 8.
		if (databytes[0] != (byte) 0xA5)
		{
			result.setStatus(-3);
			return;
		}

		// This keeps index 5+frameBytes inside the array.
		if (databytes.length - 6 < frameBytes)
		{
			result.setStatus(-4);
			return;
		}

		if (databytes[5 + frameBytes] != (byte) 0x5A)
		{
			result.setStatus(-4);
			return;
		}

		if (errorByteCount > 0)
		{
			result.setStatus(-2);
			return;
		}

		if (Crc8Calculator.crc8(databytes, 1, 4 + frameBytes) != databytes[4 + frameBytes])
		{
			result.setStatus(-2);
			return;
		}

		// mode records the width range of the first frame stored.
		if (result.frameCount() == 0)
		{
			result.mode = mode;
		}

		result.addFrame(databytes);
	}

	/**
	 * 查找下一波的开始位置并计算周期
	 * 
	 * @param samples
	 * @param start
	 * @param count
	 * @param mode
	 *            波峰波谷检测方式
	 * @param widthMode
	 *            波宽范围，值为0或1
	 * @return
	 */
	private static WaveTiming findWaveTiming(short samples[], int start, int count, int mode, int widthMode)
	{
		// Looks for at least 20 alternating half-waves in range, then treats the first over-wide
		// pulse as the start of data. Returns null if none is found before count.
		int startAt = 0;
		boolean done = false;// 结束标记
		int waveWidth = 0;// 波宽
		int waveCount = 0;// 波数

		int i = start;// 循环变量
		int dataStartAt = start;// 真正的数据开始点，位于最后一个波的中间
		int totalWidth = 0;
		short peak = 0;// 波峰，波谷
		int doubleSharpHalfPeak = 0;
		int doubleSharpHalfValley = 0;

		while (i < count)
		{
			// 找到一个较稳定的波
			if (samples[i] > highThreshold || samples[i] < lowThreshold)
			{
				startAt = i;
				peak = samples[i];
				waveWidth = 0;
				waveCount = 0;
				totalWidth = 0;
				dataStartAt = i;
				doubleSharpHalfValley = 0;
				doubleSharpHalfPeak = 0;
				done = false;

				// 开始扫描波峰和波谷个数
				while (i < count)
				{
					if (peak > 0)// 如果是正数(波峰)
					{
						if (samples[i] < scaleByMode(peak, mode))// 当前值低于阈值，波峰结束
						{
							if (debug){
								System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", waveWidth, waveCount, i, peak);
							}
							// Each half-wave must also exceed half the previous peak of the same
							// polarity, so a run whose amplitude drops by more than half is
							// rejected.
							if (waveWidth >= waveWidthRanges[widthMode][0] && waveWidth <= waveWidthRanges[widthMode][1] && peak > highThreshold && peak > doubleSharpHalfPeak)
							{
								// 是个有效的周期，我们继续扫描该波峰下一个周期的波谷
								waveCount++;
								totalWidth += waveWidth;
								doubleSharpHalfPeak = peak / 2;

								// More than 120 in-range half-waves abandon this run. The outer
								// loop then resumes one sample further on.
								if (waveCount > 120)
								{
									if (debug){
										System.out.println("Too Long Pre cycles!");
									}
									break;
								}
								waveWidth = 0;
								peak = samples[i];// 刚开始记录波谷
							}
							else
							{
								if (waveWidth > waveWidthRanges[widthMode][1] && waveCount >= 20 && peak > highThreshold)
								{
									// 有20个以上的波，且收到比较大的信号
									dataStartAt = i - (waveWidth >> 1);
									if (debug){
										System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n", startAt, dataStartAt, waveCount);
									}
									done = true;
									break;
								}
								else
								{
									// 无效波
									if (debug){
										System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n", i, waveWidth, peak);
									}
									break;
								}
							}
						}
						else
						{
							if (peak < samples[i]){
								peak = samples[i];
							}
						}
					}
					else
					{
						// 波谷
						if (samples[i] > scaleByMode(peak, mode))
						{
							if (debug){
								System.out.printf("waveWidth=%d, waveCount=%d, index=%d, peak=%d\n", waveWidth, waveCount, i, peak);
							}
							if (waveWidth >= waveWidthRanges[widthMode][0] && waveWidth <= waveWidthRanges[widthMode][1] && peak < lowThreshold && peak < doubleSharpHalfValley)
							{
								// 是个有效的周期，且上一个是波峰，我们继续扫描该波谷下一个周期的波峰
								waveCount++;
								totalWidth += waveWidth;
								doubleSharpHalfValley = peak / 2;

								if (waveCount > 120)
								{
									if (debug){
										System.out.println("Too Long Pre cycles!");
									}
									break;
								}
								waveWidth = 0;
								peak = samples[i];
							}
							else
							{
								if (waveWidth > waveWidthRanges[widthMode][1] && waveCount >= 20 && peak < lowThreshold)
								{
									// 有20个以上的波，且收到比较大的信号
									dataStartAt = i - (waveWidth >> 1);
									if (debug){
										System.out.printf("startAt=%d, dataStartAt=%d, waveCount=%d\n", startAt, dataStartAt, waveCount);
									}
									done = true;
									break;
								}
								else
								{
									// 无效波
									if (debug){
										System.out.printf("invalid wave, index=%d, waveWidth=%d, peak=%d\n", i, waveWidth, peak);
									}
									break;
								}
							}
						}
						else
						{
							if (peak > samples[i]){
								peak = samples[i];
							}
						}
					}
					waveWidth++;
					i++;
				}// inner while end

				if (done)
				{
					// waveCount is at least 20 here, so the timing division cannot divide by zero.
					return createWaveTiming(dataStartAt, totalWidth, waveCount, widthMode);
				}

			}// end if

			++i;
		}// outer while end

		return null;
	}

	/**
	 * 设置半周期、周期等信息
	 * 
	 * @param startAt
	 * @param totalWidth
	 * @param waveCount
	 * @param mode
	 * @return
	 */
	private static WaveTiming createWaveTiming(int startAt, int totalWidth, int waveCount, int mode)
	{
		WaveTiming timing = new WaveTiming();
		timing.mode = mode;
		timing.startAt = startAt;
		// The division is integer division, so the result is truncated first. Example: totalWidth
		// 100 and waveCount 20 give cycle 10, half 5, minCycle 8, maxCycle 13, minHalf 3, maxHalf
		// 7.
		timing.cycle = Math.round(totalWidth * 2 / waveCount);
		timing.half = Math.round(totalWidth / waveCount);
		timing.minCycle = (int) Math.ceil(totalWidth * 2 * 0.75 / waveCount);
		timing.maxCycle = (int) Math.ceil(totalWidth * 2 * 1.3 / waveCount);
		timing.minHalf = (int) Math.floor(totalWidth * 0.7 / waveCount);
		timing.maxHalf = (int) Math.floor(totalWidth * 1.4 / waveCount);
		if (debug){
			System.out.printf("cycle=%d, min=%d, max=%d, minHalf=%d, maxHalf=%d\n", timing.cycle, timing.minCycle, timing.maxCycle, timing.minHalf, timing.maxHalf);
		}
		return timing;
	}

	/**
	 * 
	 * @param samples
	 * @param start
	 * @param count
	 * @return 第一个信号的位置， 失败返回负数
	 */
	public static int findPreamble(short samples[], int start, int count)
	{
		// A result of 0 does not count as found here, so the search is repeated with width range
		// 1.
		int ret = findPreambleInMode(samples, start, count, 0);
		if (ret > 0)
		{
			return ret;
		}
		else
		{
			return findPreambleInMode(samples, start, count, 1);
		}
	}

	/**
	 * 查找第一个信号的位置，需要连续找到10个以上的有效波
	 * 
	 * @param samples
	 * @param start
	 * @param count
	 * @param mode
	 * @return 第一个信号的位置，失败返回负数，如果是-1则是当前段全部无效
	 */
	public static int findPreambleInMode(short samples[], int start, int count, int mode)
	{
		// mode here only selects the width range. Polarity changes are detected at zero.
		int startAt = start;// 循环变量
		// Reads samples[0], so the array must not be empty.
		short peak = samples[0];
		int invalidCount = 0;

		while (startAt < count)
		{
			// 找到一个较稳定的波
			if (samples[startAt] > highThreshold || samples[startAt] < lowThreshold)
			{
				peak = 0;
				int waveWidth = 0;
				int i = startAt;
				int k = 0;
				int doubleSharpHalfPeak = 0;
				int doubleSharpHalfValley = 0;
				peak = samples[startAt];

				while (i < count)
				{
					if (peak > 0)// 如果是正数(波峰)
					{
						if (samples[i] < 0)
						{
							// 波谷
							if (peak > highThreshold)
							{
								// Counts every strong half-wave that ends, whether or not it is
								// valid. The count only shapes the negative return value.
								++invalidCount;
							}

							if (waveWidth >= waveWidthRanges[mode][0] && waveWidth <= waveWidthRanges[mode][1] && peak > highThreshold && peak > doubleSharpHalfPeak)
							{
								// 是个有效的周期，且上一个是波峰，我们继续扫描该波谷下一个周期的波峰
								++k;
								doubleSharpHalfPeak = peak / 2;
								waveWidth = 0;
								peak = samples[i];
							}
							else
							{
								break;
							}
						}
						else
						{
							if (peak < samples[i])
							{
								peak = samples[i];
							}
							++waveWidth;
						}
					}
					else
					{
						if (samples[i] > 0)
						{
							// 波峰
							if (peak < lowThreshold)
							{
								++invalidCount;
							}

							if (waveWidth >= waveWidthRanges[mode][0] && waveWidth <= waveWidthRanges[mode][1] && peak < lowThreshold && peak < doubleSharpHalfValley)
							{
								// 是个有效的周期，且上一个是波谷，我们继续扫描该波峰下一个周期的波谷
								++k;
								doubleSharpHalfValley = peak / 2;
								waveWidth = 0;
								peak = samples[i];
							}
							else
							{
								break;
							}
						}
						else
						{
							if (peak > samples[i])
							{
								peak = samples[i];
							}
							++waveWidth;
						}
					}

					// Succeeds after 11 valid half-waves in a row.
					if (k > 10)
					{
						return startAt;
					}
					++i;
				}// inner while end

				// 从内层扫描停止的位置继续
				startAt = i;
			}// end if

			++startAt;
		}

		// -1 means no strong half-wave was seen at all. Each strong half-wave makes the result one
		// lower.
		return -1 - invalidCount;
	}

	/**
	 * 从末尾向前检查最多500个采样点，判断信号是否已结束
	 * 
	 * @param samples
	 * @param start
	 * @param count
	 * @return 末尾仍有连续的有效波返回-1，否则返回count
	 */
	static int findSignalEnd(short samples[], int start, int count)
	{

		// Scans backward from count-1, down to start, for at most 500 samples. More than 3 valid
		// half-waves in a row mean the signal is still running.
		int startAt = count - 1;
		boolean done = false;// 结束标记
		int waveWidth = 0;// 波宽
		int waveCount = 0;// 波数
		int index = 0;
		
		
		int maxSamples = 500;
		short peak = samples[startAt];
		// 开始扫描波峰和波谷个数
		while (index < maxSamples && startAt >= start)
		{
			if (peak >= 0)// 如果是正数(波峰)
			{
				if (samples[startAt] < 0)
				{
					// 波谷
					if (waveWidth >= 3 && waveWidth <= 52 && peak > highThreshold)
					{
						// 是个有效的周期，且上一个是波峰，我们继续扫描该波谷下一个周期的波峰
						waveCount++;
					}
					else
					{
						// 无效波
						waveCount = 0;
					}

					waveWidth = 0;
					peak = samples[startAt];
				}
				else
				{
					peak = (peak < samples[startAt] ? samples[startAt] : peak);
				}
			}
			else
			{
				if (samples[startAt] > 0)
				{
					// 波峰
					if (waveWidth >= 3 && waveWidth <= 52 && peak < lowThreshold)
					{
						waveCount++;
					}
					else
					{
						waveCount = 0;
					}
					waveWidth = 0;
					peak = samples[startAt];
				}
				else
				{
					// 波谷
					peak = (peak > samples[startAt] ? samples[startAt] : peak);
				}
			}

			if (waveCount > 3)
			{
				done = true;
				break;
			}

			waveWidth++;

			startAt--;
			index++;
		}// while end

		if (done)
		{
			return -1;
		}
		else
		{
			return count;
		}
	}

}
