package com.newland.mobjack.inner;

import com.newland.mobjack.NativeMD;

/**
 * 数字信号读取器，在后台线程中读取并解码信号
 */
final class SignalReader extends NativeMD implements CaptureSession
{
	boolean running = false;
	private Thread worker;
	ShortArrayPool source;
	boolean preambleFound = false;
	DriverContext config = null;

	public SignalReader(DriverContext config, ShortArrayPool buffer)
	{
		source = buffer;
		this.config = config;
	}

	@Override
	public void start()
	{
		this.running = true;
		this.preambleFound = false;
		worker = new Thread(new DecodeWorker(this));
		worker.start();
	}

	@Override
	public void stop()
	{
		try
		{
			if (this.running)
			{
				this.running = false;
				// Waits at most 30 ms for the worker. The worker may still be running when this
				// returns.
				this.worker.join(30);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Scans backward from the end of the range. It gives up after 500 samples if no half-wave has
	 * passed minPeak. Returns true only when more than 5 passed.
	 */
	public boolean hasPulseTrainFromEnd(short[] buffer, int offset, int length, short minPeak)
	{
		int index = offset;
		int wave = 0;
		short hill = 0;
		
		
		// Ranges under 1000 samples are never treated as containing pulses.
		if (length < 1000)
		{
			return false;
		}

		int loops = 0;

		for (index = offset + length - 1; index >= offset; index--)
		{
			if (hill >= 0)
			{
				if (buffer[index] < 0)
				{
					// 波谷
					if (hill > minPeak)
					{
						wave++;
					}
					hill = buffer[index];
				}
				else
				{
					hill = (hill > buffer[index] ? hill : buffer[index]);
				}
			}
			else
			{
				if (buffer[index] > 0)
				{
					// 波峰
					if (hill < -minPeak)
					{
						wave++;
					}
					hill = buffer[index];
				}
				else
				{
					hill = (hill < buffer[index] ? hill : buffer[index]);
				}
			}
			loops++;

			if (wave == 0)
			{
				if (loops > 500)
				{
					break;
				}
			}
		}

		return wave > 5;
	}

	/**
	 * Forward version of the same test: stop after 500 samples without a strong half-wave, and
	 * need more than 5 to succeed.
	 */
	public static boolean hasPulseTrain(short[] buffer, int offset, int length, short minPeak)
	{
		int index = offset;
		int wave = 0;
		short hill = 0;

		if (length < 1000)
		{
			return false;
		}

		for (index = offset; index < offset + length; index++)
		{
			if (hill >= 0)
			{
				if (buffer[index] < 0)
				{
					// 波谷
					if (hill > minPeak)
					{
						wave++;
					}
					hill = buffer[index];
				}
				else
				{
					hill = (hill > buffer[index] ? hill : buffer[index]);
				}
			}
			else
			{
				if (buffer[index] > 0)
				{
					// 波峰
					if (hill < -minPeak)
					{
						wave++;
					}
					hill = buffer[index];
				}
				else
				{
					hill = (hill < buffer[index] ? hill : buffer[index]);
				}
			}

			if (wave == 0)
			{
				if (index - offset > 500)
				{
					break;
				}
			}
		}

		return wave > 5;
	}

}
