package com.newland.mobjack.inner;

/**
 * A decoder that runs on its own thread over the recorder's chunks: AudioCapture for the tone
 * reader, SignalReader for the type-0 reader.
 */
interface CaptureSession {
    void start();

    void stop();
}
