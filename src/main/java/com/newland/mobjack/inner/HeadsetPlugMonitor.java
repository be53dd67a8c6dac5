/*
 * Runs a low-priority thread that acts as a one-shot timer for SwipeDataHandler. schedule stores
 * an action code and a deadline, overwriting any earlier one. pollLoop checks the deadline every
 * 200 ms and, once it has passed, clears it and calls the matching handler method.
 */
package com.newland.mobjack.inner;

import android.content.Intent;
import android.content.IntentFilter;

final class HeadsetPlugMonitor {
	private boolean running = false;
	private long deadline = -1L;
	private Thread pollThread;
	private int pendingAction = 0;

	private SwipeDataHandler swipeHandler;

	public HeadsetPlugMonitor(SwipeDataHandler swipeHandler) {
		this.swipeHandler = swipeHandler;

		this.running = false;
		this.deadline = -1L;
	}

	public void start() {
		if (this.running) {
			return;
		}
		// Set here, not by the thread, so that a schedule made before the thread runs is kept and a
		// stop right after start ends it.
		this.running = true;
		this.deadline = -1L;
		this.pollThread = new Thread(new HeadsetPollTask(this));
		this.pollThread.setPriority(Thread.MIN_PRIORITY);
		this.pollThread.start();
	}

	public void stop() {
		try {
			if (this.running) {
				this.running = false;
				// Waits at most 30 ms; the thread may still be in its 200 ms sleep and exits at
				// its next check of running.
				this.pollThread.join(30L);
				this.pollThread = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void schedule(int action, long delay) {
		this.pendingAction = action;
		// A zero or negative delay disarms the timer, which is how a pending action is cancelled.
		if (delay <= 0L) {
			this.deadline = -1L;
		} else {
			this.deadline = (System.currentTimeMillis() + delay);
		}
	}

	protected static boolean isHeadsetWithMic(Intent intent) {
		if (intent == null) {
			return false;
		}
		int state = intent.getExtras().getInt("state");
		int microphone = intent.getExtras().getInt("microphone");

		// Both extras must be at least 1: a plugged state and a microphone.
		return (state >= 1) && (microphone >= 1);
	}

	final void pollLoop() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		while (this.running) {
			try {
				Thread.sleep(200L);

				if (this.deadline > 0L) {
					if (this.deadline < System.currentTimeMillis()) {
						this.deadline = -1L;
						// Code 0 times out the swipe, 1 cancels, 3 pings the device again, and any
						// other code reports a general error.
						switch (this.pendingAction) {
						case 0:
							this.swipeHandler.onSwipeTimeout();
							break;
						case 1:
							this.swipeHandler.onCancel();
							break;
						case 3:
							this.swipeHandler.pingDevice();
							break;
						default:
							this.swipeHandler.onError(ReaderError.GENERAL_ERROR);
						}
					}
					else if (this.pendingAction == 0) {
						// Sticky headset broadcast: a plugged headset with microphone cancels the timeout
						if (isHeadsetWithMic(this.swipeHandler.getContext().registerReceiver(null, filter))) {
							this.deadline = -1L;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
