package com.newland.mobjack.inner;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * The recorder thread: reads the microphone at 44100 Hz, 16-bit mono, and hands chunks of at most
 * 2205 samples (50 ms) to the pool that the capture session decodes from.
 */
final class SessionScheduler {
    static final int SAMPLE_RATE = 44100;
    static final int CHUNK = 2205;
    private final DriverContext context;
    private final ShortArrayPool pool;
    private volatile boolean running = false;
    private volatile AudioRecord audioRecord = null;
    private Thread worker;

    SessionScheduler(DriverContext context, ShortArrayPool pool) {
        this.context = context;
        this.pool = pool;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                recordLoop();
            }
        });
        worker.start();
    }

    public void stop() {
        running = false;
        try {
            if (worker != null && worker.isAlive()) {
                worker.join(1000L);
            }
        } catch (Exception ignored) {
        }
    }

    public boolean isActive() {
        return running;
    }

    /**
     * True once the recorder has been released, or before it was made.
     */
    public boolean isIdle() {
        return audioRecord == null;
    }

    private void recordLoop() {
        AudioRecord record;
        try {
            int size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (size < CHUNK * 4) {
                size = CHUNK * 4;
            }
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            audioRecord = record;
            record.startRecording();
        } catch (Exception ex) {
            audioRecord = null;
            running = false;
            context.onError(ReaderError.AUDIO_INIT_FAILED);
            return;
        }
        try {
            while (running) {
                short[] chunk = new short[CHUNK];
                int n = record.read(chunk, 0, CHUNK);
                if (n == CHUNK) {
                    pool.release(chunk);
                } else if (n > 0) {
                    short[] part = new short[n];
                    System.arraycopy(chunk, 0, part, 0, n);
                    pool.release(part);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                record.stop();
                record.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            audioRecord = null;
        }
    }
}
