package com.newland.mobjack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import devicestub.AudioLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The answer decoder (decodeByMode, PulseFrameDecoder, parseFrame) on what the device encodes. */
@RunWith(RobolectricTestRunner.class)
public class PulseDecoderTest {

	private static final byte[] PAYLOAD = { 0x21, 0x00, (byte) 0xFF, 0x5A, (byte) 0xA5, 0x7E };

	private static DecodeResult decode(short[] s) {
		return PulseDecoderBase.decodeByMode(0, s, s.length);
	}

	@Test
	public void decodesTheFrame() {
		byte[] frame = AudioLine.frame(PAYLOAD);
		DecodeResult result = decode(AudioLine.encode(frame));
		assertEquals(0, result.getStatus());
		assertEquals(1, result.getFrameCount());
		assertArrayEquals(frame, java.util.Arrays.copyOf(result.getFrame(0), frame.length));
	}

	@Test
	public void badParityBitFails() {
		byte[] bits = AudioLine.bits(AudioLine.frame(PAYLOAD));
		bits[9 * 3 + 8] ^= 1; // parity of the first payload byte
		DecodeResult result = decode(AudioLine.encodeBits(bits));
		assertEquals(-3, result.getStatus());
		assertEquals(0, result.getFrameCount());
	}

	@Test
	public void badChecksumFails() {
		byte[] frame = AudioLine.frame(PAYLOAD);
		frame[frame.length - 2] ^= 0x01;
		assertEquals(-3, decode(AudioLine.encode(frame)).getStatus());
	}
}
