package com.newland.mobjack;

/**
 * The thread body of AudioSender: runs its play loop.
 */
final class SendRunnable implements Runnable {
	private final AudioSender sender;

	SendRunnable(AudioSender sender) {
		this.sender = sender;
	}

	@Override
	public void run() {
		sender.playLoop();
	}
}
