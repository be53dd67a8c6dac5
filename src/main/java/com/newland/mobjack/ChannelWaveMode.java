package com.newland.mobjack;

/**
 * Which two-channel (ManchesterEncoder) waves AudioSender writes, and in which order.
 */
public enum ChannelWaveMode {
	NOT_USED, SEND_N_WAVE, SEND_P_WAVE, SEND_NP_WAVE, SEND_PN_WAVE
}
