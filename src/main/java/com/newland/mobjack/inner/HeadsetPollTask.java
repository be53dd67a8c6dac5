package com.newland.mobjack.inner;

/** The poll thread of a HeadsetPlugMonitor. */
final class HeadsetPollTask implements Runnable {
	private final HeadsetPlugMonitor monitor;

	HeadsetPollTask(HeadsetPlugMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public void run() {
		this.monitor.pollLoop();
	}
}
