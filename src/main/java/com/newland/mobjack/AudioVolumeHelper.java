package com.newland.mobjack;

import android.media.AudioManager;

/**
 * Reads and sets the volume of one stream for AudioSender.
 */
final class AudioVolumeHelper {
	private final AudioManager manager;
	private final int stream;
	private boolean boosted = false;
	private int volumeBeforeBoost = 0;

	AudioVolumeHelper(AudioManager manager, int stream) {
		this.manager = manager;
		this.stream = stream;
	}

	int getVolume() {
		return manager.getStreamVolume(stream);
	}

	/**
	 * @return the volume before the change
	 */
	int setVolume(int volume) {
		int old = getVolume();
		manager.setStreamVolume(stream, volume, 0);
		return old;
	}

	/**
	 * Sets the stream to its maximum until releaseVolume.
	 * @return the volume before the change
	 */
	synchronized int boostVolume() {
		int old = setVolume(manager.getStreamMaxVolume(stream));
		if (!boosted) {
			volumeBeforeBoost = old;
			boosted = true;
		}
		return old;
	}

	/**
	 * Gives back the volume that boostVolume replaced; does nothing when no boost is held.
	 */
	synchronized void releaseVolume() {
		if (boosted) {
			boosted = false;
			manager.setStreamVolume(stream, volumeBeforeBoost, 0);
		}
	}
}
