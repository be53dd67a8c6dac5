package com.newland.mobjack.inner;

import java.util.ArrayList;

/**
 * 解码数据结果，可以保存一组有效的数据，或者最近一次出错的信息
 */
final class DecodeResult
{
	/**
	 * -1 until an error is set or a frame is added. 0 means at least one frame is stored.
	 */
	int status = -1;
	int mode = 0;
	ArrayList frames;

	DecodeResult(int mode)
	{
		this.mode = mode;
		frames = new ArrayList(3);
	}

	/**
	 * 设置状态，已经有有效数据的不能再设置
	 * 
	 * @param status
	 */
	void setStatus(int status)
	{
		// Once a frame is stored, later errors are ignored so they cannot hide the success.
		if (frames.isEmpty())
		{
			this.status = status;
		}
	}

	/**
	 * 获取解码结果
	 * 
	 * @return 0表示成功，小于0表示错误
	 */
	int getStatus()
	{
		return status;
	}

	/**
	 * 保存数据，并将状态置为成功
	 * 
	 * @param data
	 */
	void addFrame(byte[] data)
	{
		if (data != null)
		{
			frames.add(data);
			status = 0;
		}
	}

	/**
	 * 获取保存的有效帧个数
	 * 
	 * @return
	 */
	int frameCount()
	{
		return frames.size();
	}

	/**
	 * 
	 * @param index
	 * @return
	 */
	byte[] getFrame(int index)
	{
		// Returns null when the index is past the end.
		if (index < frames.size())
		{
			return (byte[]) frames.get(index);
		}
		else
		{
			return null;
		}
	}

}
