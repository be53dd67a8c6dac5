package com.newland.mobjack.inner;

/**
 * The tone sender's worker thread body.
 */
final class PlayLoopRunnable implements Runnable {
    private final ToneSender sender;

    PlayLoopRunnable(ToneSender sender) {
        this.sender = sender;
    }

    @Override
    public void run() {
        sender.playLoop();
    }
}
