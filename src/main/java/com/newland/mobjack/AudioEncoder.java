package com.newland.mobjack;

/**
 * Turns a frame into 8-bit stereo samples (interleaved byte pairs) for AudioSender.
 */
public interface AudioEncoder {

	/**
	 * @return the exact number of bytes that encode writes for data
	 */
	int estimateLength(byte[] data);

	/**
	 * Writes data into buffer from offset; nWave chooses the phase (true for an N wave, false for a
	 * P wave). Returns the next free index, or offset when the buffer is too short.
	 */
	int encode(byte[] data, byte[] buffer, int offset, boolean nWave);
}
