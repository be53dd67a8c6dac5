package com.newland.mobjack.inner;

class CaptureLoop implements Runnable {
    final AudioCapture owner;

    CaptureLoop(AudioCapture capture) {
        this.owner = capture;
    }

    @Override
    public void run() {
        int total = 0;
        // Holds the samples of one packet. Decoding is forced once more than 52795 are held, which
        // leaves a 2205-sample margin (55000 - 52795) that each chunk is expected to fit.
        final short[] buffer = new short[55000];
        int ampValue = 0;
        while (this.owner.running) {
            try {
                // Polls the pool every 50 ms. A null chunk is skipped.
                Thread.sleep(50L);
                final short[] samples = this.owner.source.take();
                if (samples == null) {
                    continue;
                }
                if (!this.owner.decoding) {
                    final int preambleAt = ManchesterDecoder.findPreamble(samples, 0, samples.length);
                    // A non-negative result marks a preamble. Above 200 the chunk kept from the
                    // previous pass is dropped; otherwise it stays in the buffer ahead of this
                    // one.
                    if (preambleAt >= 0) {
                        if (preambleAt > 200) {
                            total = 0;
                        }
                        this.owner.context.onAck();
                        this.owner.decoding = true;
                    } else {
                        // Without a preamble only the latest chunk is kept, so it can lead the
                        // next packet.
                        total = 0;
                        if (ampValue < preambleAt) {
                            ampValue = preambleAt;
                        } else {
                            if (preambleAt >= -3 && ampValue < -50) {
                                System.out.println("Perheps DATA");
                            }
                            if (preambleAt >= -3) {
                                ampValue = 0;
                            }
                        }
                    }
                }
                System.arraycopy(samples, 0, buffer, total, samples.length);
                total += samples.length;
                // decode once the signal ends or the buffer is nearly full
                if (this.owner.decoding && (ManchesterDecoder.findSignalEnd(samples, 0, samples.length) > 0 || total > 52795)) {
                    try {
                        if (this.owner.context.isDebug()) {
                            System.out.printf("To decode %d samples\n", total);
                        }
                        final DecodeResult result = ManchesterDecoder.decodeSamples(buffer, total);
                        if (result != null) {
                            this.owner.context.onPacket(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only one decode attempt is made per packet, whether or not it succeeded, and
                    // the buffer then restarts empty.
                    this.owner.decoding = false;
                    total = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.owner.running = false;
    }
}
