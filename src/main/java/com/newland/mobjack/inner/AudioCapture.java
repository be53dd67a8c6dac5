package com.newland.mobjack.inner;

final class AudioCapture implements CaptureSession {
    ShortArrayPool source;
    boolean running;
    private Thread thread;
    boolean decoding;
    DriverContext context;

    public AudioCapture(DriverContext context, ShortArrayPool source) {
        this.running = false;
        this.decoding = false;
        this.source = source;
        this.context = context;
    }

    @Override
    public void start() {
        if (this.running) {
            return;
        }
        this.running = true;
        this.decoding = false;
        // Each start gets a new thread. decoding is reset, so the loop first looks for a preamble.
        this.thread = new Thread(new CaptureLoop(this));
        this.thread.start();
    }

    @Override
    public void stop() {
        try {
            if (this.running) {
                this.running = false;
                // Waits at most 30 ms, while the loop sleeps 50 ms per pass, so the thread may
                // finish its current pass after stop returns.
                thread.join(30);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
