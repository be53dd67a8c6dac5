package com.newland.mobjack;

/**
 * Whether AudioSender writes the audio data (FskEncoder) encoding.
 */
public enum SignalUsage {
	NOT_USED, USED
}
