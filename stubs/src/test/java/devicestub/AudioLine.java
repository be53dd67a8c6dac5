package devicestub;

import com.newland.mobjack.inner.Crc8Calculator;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Stand-in for the line side of the device behind the audio jack (not the device's own logic):
 * the codec that the device stand-ins share. It hears what the phone's AudioSender writes (8-bit
 * stereo at 48 kHz: the leader tone, then each frame in four waves) and decodes the single-phase
 * N wave, which FskTone writes: serial characters at 5 stereo frames a symbol after a lead of 16
 * ones, each character a start symbol, 8 data symbols (least significant first), a parity symbol
 * and 6 stop symbols, the frame bytes Manchester-coded after a 5-byte prefix. It checks each frame
 * (A5, length, payload, checksum, 5A) and hands its payload to onPayload, on its own thread.
 * answer() sends a frame back in the line code that PulseFrameDecoder reads, at 44.1 kHz: a sync
 * run of short half-cycles, then each byte as 8 bits (most significant first) and an even-parity
 * bit, where a bit equal to the one before is two short half-cycles and a change is one long
 * half-cycle of the bit's polarity.
 */
public class AudioLine implements Jack.Device {

    /** Stereo frames a symbol: 48000 / (2 * 4800). */
    private static final int SYMBOL = 5;
    /** Frames a character: start, 8 data, parity, 6 stop. */
    private static final int CHARACTER = 16 * SYMBOL;
    /** A lead of 16 ones is 80 frames; nothing else in the waves stays high for 60. */
    private static final int LEAD = 60;
    private static final short LEVEL = 12000;
    private static final int SHORT = 5;
    private static final int LONG = 10;
    private static final int SYNC = 40;

    private final Consumer<byte[]> onPayload;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "AudioLine");
        t.setDaemon(true);
        return t;
    });
    private byte[] heard = new byte[1 << 16];
    private int count;
    /** Frame index from which the next lead is looked for. */
    private int cursor;

    public AudioLine(Consumer<byte[]> onPayload) {
        this.onPayload = onPayload;
    }

    @Override
    public synchronized void hear(byte[] pcm, int offset, int length) {
        if (count + length > heard.length) {
            heard = Arrays.copyOf(heard, Math.max(heard.length * 2, count + length));
        }
        System.arraycopy(pcm, offset, heard, count, length);
        count += length;
        while (decodeNext()) {
            // one frame a pass
        }
        // Drop what has been read.
        int drop = cursor * 2;
        System.arraycopy(heard, drop, heard, 0, count - drop);
        count -= drop;
        cursor = 0;
    }

    /** Sends the payload back as one frame. */
    public void answer(byte[] payload) {
        Jack.answer(encode(frame(payload)));
    }

    /** The frame of a payload: A5, length, payload, checksum, 5A. */
    public static byte[] frame(byte[] payload) {
        byte[] f = new byte[payload.length + 5];
        f[0] = (byte) 0xA5;
        f[1] = (byte) (payload.length >> 8);
        f[2] = (byte) payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        f[f.length - 2] = Crc8Calculator.crc8(f, 1, f.length - 2);
        f[f.length - 1] = 0x5A;
        return f;
    }

    /** A frame's samples in PulseFrameDecoder's line code, with quiet before and after. */
    public static short[] encode(byte[] frame) {
        return encodeBits(bits(frame));
    }

    /** Each byte as 8 bits, most significant first, and its even-parity bit; then 7 padding bits. */
    public static byte[] bits(byte[] frame) {
        byte[] bits = new byte[frame.length * 9 + 7];
        int n = 0;
        for (byte b : frame) {
            int ones = 0;
            for (int k = 7; k >= 0; k--) {
                bits[n] = (byte) (b >> k & 1);
                ones += bits[n++];
            }
            bits[n++] = (byte) (ones % 2);
        }
        for (int k = 0; k < 7; k++) {
            bits[n++] = (byte) (k % 2);
        }
        return bits;
    }

    /** Bits as samples: the sync run, then each bit as described above. */
    public static short[] encodeBits(byte[] bits) {
        short[] s = new short[200 + (SYNC + bits.length * 2) * SHORT + 1000];
        int pos = 200;
        // The sync's last half-cycle is opposite to the first bit, whose long half-cycle ends it.
        boolean high = (SYNC % 2 == 0) == (bits[0] == 1);
        for (int i = 0; i < SYNC; i++, high = !high) {
            pos = half(s, pos, SHORT, high);
        }
        pos = half(s, pos, LONG, high);
        for (int i = 1; i < bits.length; i++) {
            if (bits[i] == bits[i - 1]) {
                pos = half(s, pos, SHORT, !high);
                pos = half(s, pos, SHORT, high);
            } else {
                high = !high;
                pos = half(s, pos, LONG, high);
            }
        }
        return Arrays.copyOf(s, pos + 1000);
    }

    private static int half(short[] s, int pos, int width, boolean high) {
        Arrays.fill(s, pos, pos + width, high ? LEVEL : (short) -LEVEL);
        return pos + width;
    }

    /** Left channel of a stereo frame: 1 above the midpoint, 0 below, -1 at it. */
    private int level(int frame) {
        int v = heard[frame * 2] & 0xFF;
        return v > 128 ? 1 : v < 128 ? 0 : -1;
    }

    /** Decodes the next frame heard; false when none is complete yet. */
    private boolean decodeNext() {
        int frames = count / 2;
        int run = 0;
        int p = cursor;
        while (p < frames && !(run >= LEAD && level(p) != 1)) {
            run = level(p) == 1 ? run + 1 : 0;
            p++;
        }
        if (p >= frames) {
            cursor = p - run;
            return false;
        }
        // p is the first start symbol.
        int[] prefix = new int[5];
        for (int i = 0; i < 5; i++) {
            prefix[i] = character(p + i * CHARACTER);
        }
        int f0 = manchester(p, 0), f1 = manchester(p, 1), f2 = manchester(p, 2);
        if (prefix[4] == INCOMPLETE || f2 == INCOMPLETE) {
            cursor = p - run;
            return false;
        }
        cursor = p;
        if (prefix[0] != 0xBD || prefix[1] != 0xBD || prefix[2] != 0 || prefix[3] != 0 || prefix[4] != 0
                || f0 != 0xA5 || f1 < 0 || f2 < 0 || (f1 & 0x30) != 0) {
            return true;
        }
        // The high nibble of byte 1 carries the sender's flags, which name the wave: bits 4 and 5
        // are clear in the single-phase N wave.
        int length = (f1 & 0x0F) << 8 | f2;
        byte[] frame = new byte[length + 5];
        for (int j = 0; j < frame.length; j++) {
            int b = manchester(p, j);
            if (b == INCOMPLETE) {
                cursor = p - run;
                return false;
            }
            if (b < 0) {
                return true;
            }
            frame[j] = (byte) b;
        }
        cursor = p + (5 + 2 * frame.length) * CHARACTER;
        if (frame[frame.length - 1] == 0x5A
                && Crc8Calculator.crc8(frame, 1, length + 3) == frame[length + 3]) {
            byte[] payload = Arrays.copyOfRange(frame, 3, 3 + length);
            worker.execute(() -> onPayload.accept(payload));
        }
        return true;
    }

    private static final int INCOMPLETE = -1;
    private static final int BAD = -2;

    /** The character starting at frame p, BAD on a framing or parity error. */
    private int character(int p) {
        if (p + CHARACTER > count / 2) {
            return INCOMPLETE;
        }
        if (level(p + 2) != 0) {
            return BAD;
        }
        int value = 0;
        int ones = 0;
        for (int k = 0; k < 8; k++) {
            if (level(p + (1 + k) * SYMBOL + 2) == 1) {
                value |= 1 << k;
                ones++;
            }
        }
        return level(p + 9 * SYMBOL + 2) == ones % 2 ? value : BAD;
    }

    /** Frame byte j from its two Manchester characters after the prefix. */
    private int manchester(int p, int j) {
        int hi = character(p + (5 + 2 * j) * CHARACTER);
        int lo = character(p + (6 + 2 * j) * CHARACTER);
        if (hi == INCOMPLETE || lo == INCOMPLETE) {
            return INCOMPLETE;
        }
        int a = nibble(hi);
        int b = nibble(lo);
        return hi < 0 || lo < 0 || a < 0 || b < 0 ? BAD : a << 4 | b;
    }

    /** Four bits from a character where 10 is 1 and 01 is 0. */
    private static int nibble(int c) {
        if (c < 0) {
            return BAD;
        }
        int v = 0;
        for (int s = 6; s >= 0; s -= 2) {
            int pair = c >> s & 3;
            if (pair == 2) {
                v = v << 1 | 1;
            } else if (pair == 1) {
                v <<= 1;
            } else {
                return BAD;
            }
        }
        return v;
    }
}
