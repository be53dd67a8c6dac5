package com.newland.mobjack;

/**
 * A sync run found by the decoders: where bit decoding starts, its band and the half-cycle
 * widths, in samples, that the bits after it are measured against.
 */
final class PulseSpan {
	int band;
	int start;
	/** Mean full-cycle width. */
	float averageWidth;
	/** averageWidth rounded, as WaveDecoder compares whole cycles. */
	int expectedCount;
	/** Mean half-cycle width. */
	int roundedWidth;
	int minCycle;
	int maxCycle;
	int minHalf;
	int maxHalf;
}
