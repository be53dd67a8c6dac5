package com.newland.mobjack;

/**
 * Settings of the audio layer, shared by all channels.
 */
public final class DeviceConfig {
	/** The device model, see AudioModel. */
	public static AudioModel model = AudioModel.DEFAULT;

	/**
	 * The mode DeviceChannel passes to PulseDecoderBase.decodeByMode: 0 and 2 PulseFrameDecoder,
	 * 1 and 3 WaveDecoder.
	 */
	public static int decodeMode = 0;

	private DeviceConfig() {
	}
}
