package com.newland.mobjack;

/**
 * Where PulseDecoderBase.findSync found a sync run (-1 when none) and the band of its
 * half-cycles.
 */
public final class PeakResult {
	public int start;
	public int band;
}
