package com.newland.mobjack;

/**
 * Which single-phase (FskTone) waves AudioSender writes, and in which order.
 */
public enum PhaseWaveMode {
	NOT_USED, SEND_N_WAVE, SEND_P_WAVE, SEND_NP_WAVE, SEND_PN_WAVE
}
