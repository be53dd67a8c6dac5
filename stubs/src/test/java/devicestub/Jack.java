package devicestub;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayDeque;

/**
 * Stand-in for the audio jack under Robolectric, shared by the device stand-ins. What the phone's
 * AudioTrack writes (8-bit stereo PCM, through {@link ShadowJackAudioTrack}) goes to the plugged
 * {@link Device}; what the device answers with {@link #answer(short[])} is what the phone's
 * AudioRecord reads, paced as a real recorder is (a read of n samples takes n / rate seconds),
 * with silence when the device says nothing.
 */
public final class Jack {

    /** A device behind the jack. */
    public interface Device {
        /** Hears bytes that the phone wrote to its AudioTrack. */
        void hear(byte[] pcm, int offset, int length);
    }

    private static volatile Device device;
    private static final ArrayDeque<short[]> line = new ArrayDeque<>();
    private static short[] current;
    private static int position;

    private Jack() {
    }

    /** Plugs a device in: from now on it hears the phone and answers through the recorder. */
    public static void plug(Device d) {
        synchronized (line) {
            line.clear();
            current = null;
        }
        device = d;
        ShadowAudioRecord.setSourceProvider(Jack::sourceFor);
    }

    public static void unplug() {
        device = null;
        synchronized (line) {
            line.clear();
            current = null;
        }
    }

    /** Queues samples for the phone's recorder. */
    public static void answer(short[] samples) {
        synchronized (line) {
            line.add(samples);
        }
    }

    static void played(byte[] pcm, int offset, int length) {
        Device d = device;
        if (d != null) {
            d.hear(pcm, offset, length);
        }
    }

    private static ShadowAudioRecord.AudioRecordSource sourceFor(AudioRecord record) {
        final int rate = record.getSampleRate() > 0 ? record.getSampleRate() : 44100;
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(size * 1000L / rate);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                synchronized (line) {
                    int i = 0;
                    while (i < size) {
                        if (current == null || position >= current.length) {
                            current = line.poll();
                            position = 0;
                            if (current == null) {
                                break;
                            }
                        }
                        data[offset + i++] = current[position++];
                    }
                    while (i < size) {
                        data[offset + i++] = 0;
                    }
                }
                return size;
            }
        };
    }
}
