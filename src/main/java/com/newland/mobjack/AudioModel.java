package com.newland.mobjack;

/**
 * The device model the audio layer works with; it changes the sender's buffer floor (M10) and
 * how a frame's length is read (ME11 uses only the low 4 bits of byte 1).
 */
public enum AudioModel {
	DEFAULT, M10, ME11
}
