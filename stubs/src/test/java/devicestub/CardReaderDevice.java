package devicestub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the audio-jack card reader of CSwiperDriver (a device, not rebuilt). It hears the
 * phone's 8-bit stereo tone frames (16 lead-in ones, then per byte a start bit, eight bits LSB
 * first, a parity bit and six stop bits, five stereo frames a bit, the bytes being the Manchester
 * form of A5 seq len packet crc8 5A), and answers in the line code the phone's recorder decodes:
 * Manchester at 10 samples a bit (1 is high then low), 20 zero bits ahead, each byte MSB first
 * with an even parity bit, 8 zero bits after. The KSN request D0 3D gets D0 3A 00 0B 00, a version
 * and the KSN; any other command gets its first two bytes, 00 01 00, and for E1 02 the swiped card
 * (16 zero bytes when none). The answer carries the sequence number heard.
 */
public class CardReaderDevice implements Jack.Device {
    private static final String VERSION = "V1.0";
    private static final short LEVEL = 12000;
    private static final int HALF = 5;

    private final byte[] ksn;
    private volatile byte[] card;
    /** Cleared, the device hears but stays silent. */
    public volatile boolean answering = true;
    /** Set, the answers carry a wrong checksum. */
    public volatile boolean corrupt = false;
    /** Every packet heard (a frame's second copy counted once). */
    public final List<byte[]> heard = Collections.synchronizedList(new ArrayList<byte[]>());

    private long pos;
    private int lastLevel = -1;
    private int run;
    private int state;
    private int polarity;
    private long leadStart;
    private long byteStart;
    private final int[] bits = new int[16];
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();
    private byte[] lastFrame;
    private long lastEnd = -100000;

    /** ksn: 12 hex digits. */
    public CardReaderDevice(String ksn) {
        this.ksn = hex(ksn);
    }

    /** The user swipes a card: its track data goes into the next E1 02 answer. */
    public void swipe(String track) {
        card = track.getBytes(StandardCharsets.US_ASCII);
    }

    public int heardCount(int cmd, int sub) {
        int n = 0;
        synchronized (heard) {
            for (byte[] p : heard) {
                n += (p[0] == (byte) cmd && p[1] == (byte) sub) ? 1 : 0;
            }
        }
        return n;
    }

    @Override
    public synchronized void hear(byte[] pcm, int offset, int length) {
        for (int i = offset; i + 1 < offset + length; i += 2, pos++) {
            int level = (pcm[i] & 0xFF) >= 128 ? 1 : 0;
            run = level == lastLevel ? run + 1 : 1;
            lastLevel = level;
            if (state == 0) {
                // 16 lead-in ones are 80 frames of one level; the idle tone changes every 10
                if (run >= 60) {
                    state = 1;
                    polarity = level;
                    leadStart = pos - run;
                }
            } else if (state == 1) {
                if (level != polarity) {
                    state = 2;
                    byteStart = pos;
                    line.reset();
                }
            } else {
                long at = pos - byteStart;
                if (at % 5 == 2) {
                    bits[(int) (at / 5)] = level == polarity ? 1 : 0;
                    if (at / 5 == 15) {
                        byteStart += 80;
                        state = byteDone() ? state : 0;
                    }
                }
            }
        }
    }

    private boolean byteDone() {
        int value = 0;
        int ones = 0;
        for (int k = 0; k < 8; k++) {
            value |= bits[1 + k] << k;
            ones += bits[1 + k];
        }
        boolean ok = bits[0] == 0 && bits[9] == ones % 2;
        for (int k = 10; k < 16; k++) {
            ok &= bits[k] == 1;
        }
        if (!ok) {
            return false;
        }
        line.write(value);
        byte[] m = line.toByteArray();
        if (m.length < 13) {
            return true;
        }
        int n = (unmanchester(m, 2) & 0xFF) << 8 | (unmanchester(m, 3) & 0xFF);
        if (m.length < 5 + 2 * (n + 6)) {
            return n < 256;
        }
        byte[] frame = new byte[n + 6];
        for (int x = 0; x < frame.length; x++) {
            frame[x] = unmanchester(m, x);
        }
        if (frame[0] == (byte) 0xA5 && frame[n + 5] == 0x5A && crc8(frame, 1, n + 4) == frame[n + 4]
                && !(Arrays.equals(frame, lastFrame) && leadStart - lastEnd < 1000)) {
            lastFrame = frame;
            heard.add(Arrays.copyOfRange(frame, 4, n + 4));
            if (answering) {
                answer(frame[1], Arrays.copyOfRange(frame, 4, n + 4));
            }
        }
        lastEnd = pos;
        return false;
    }

    /** Frame byte x from its two Manchester bytes (bit pair 10 is 1, 01 is 0). */
    private static byte unmanchester(byte[] m, int x) {
        int v = (m[5 + 2 * x] & 0xFF) << 8 | (m[6 + 2 * x] & 0xFF);
        int b = 0;
        for (int k = 7; k >= 0; k--) {
            b = b << 1 | ((v >> (2 * k)) & 3) >> 1;
        }
        return (byte) b;
    }

    private void answer(byte seq, byte[] command) {
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        if (command[0] == (byte) 0xD0 && command[1] == 0x3D) {
            p.write(new byte[] { (byte) 0xD0, 0x3A, 0, 11, 0 }, 0, 5);
            p.write(VERSION.getBytes(StandardCharsets.US_ASCII), 0, 4);
            p.write(ksn, 0, ksn.length);
        } else if (command[0] != (byte) 0xD0) {
            byte[] data = new byte[0];
            if (command[0] == (byte) 0xE1 && command[1] == 0x02) {
                data = card != null ? card : new byte[16];
            }
            p.write(new byte[] { command[0], command[1], (byte) ((data.length + 1) >> 8), (byte) (data.length + 1), 0 }, 0, 5);
            p.write(data, 0, data.length);
        } else {
            return;
        }
        byte[] payload = p.toByteArray();
        int n = payload.length;
        byte[] frame = new byte[n + 6];
        frame[0] = (byte) 0xA5;
        frame[1] = seq;
        frame[2] = (byte) (n >> 8);
        frame[3] = (byte) n;
        System.arraycopy(payload, 0, frame, 4, n);
        frame[n + 4] = (byte) (crc8(frame, 1, n + 4) ^ (corrupt ? 1 : 0));
        frame[n + 5] = 0x5A;
        Jack.answer(toLine(frame));
    }

    private static short[] toLine(byte[] frame) {
        int bitCount = 20 + frame.length * 9 + 8;
        short[] s = new short[200 + bitCount * 2 * HALF + 600];
        int at = 200;
        for (int k = 0; k < 20; k++) {
            at = bit(s, at, 0);
        }
        for (byte b : frame) {
            int ones = 0;
            for (int k = 7; k >= 0; k--) {
                int v = (b >> k) & 1;
                ones += v;
                at = bit(s, at, v);
            }
            at = bit(s, at, ones % 2);
        }
        for (int k = 0; k < 8; k++) {
            at = bit(s, at, 0);
        }
        return s;
    }

    private static int bit(short[] s, int at, int v) {
        for (int j = 0; j < 2 * HALF; j++) {
            s[at++] = (j < HALF) == (v == 1) ? LEVEL : -LEVEL;
        }
        return at;
    }

    /** The reader's frame checksum: CRC-8, polynomial x^8+x^5+x^4+1 (reflected, 0x8C). */
    private static byte crc8(byte[] d, int begin, int end) {
        int c = 0;
        for (int i = begin; i < end; i++) {
            c ^= d[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                c = (c & 1) != 0 ? (c >> 1) ^ 0x8C : c >> 1;
            }
        }
        return (byte) c;
    }

    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
