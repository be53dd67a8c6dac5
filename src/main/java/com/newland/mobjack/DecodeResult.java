package com.newland.mobjack;

import java.util.ArrayList;
import java.util.List;

/**
 * What the decoders found in a stretch of samples: the frames that passed every check, or the
 * status of the last failure (-3 parity or checksum, -4 no header, -5 bad length or tail).
 */
public final class DecodeResult {
	/** The band of the sync run the frames were found after. */
	public int band;
	private int status;
	private final List<byte[]> frames = new ArrayList<byte[]>(3);

	public DecodeResult(int status) {
		this.status = status;
	}

	/**
	 * Once a frame is stored a later error is ignored, so it cannot hide the success.
	 */
	public void setStatus(int status) {
		if (frames.isEmpty()) {
			this.status = status;
		}
	}

	/**
	 * @return 0 on success, below 0 on error
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * Stores one frame (A5, length, payload, checksum, 5A, maybe followed by padding) and sets the
	 * status to success.
	 */
	public void setData(byte[] data) {
		if (data != null) {
			frames.add(data);
			status = 0;
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	/**
	 * @return the frame, or null past the end
	 */
	public byte[] getFrame(int index) {
		return index < frames.size() ? frames.get(index) : null;
	}
}
