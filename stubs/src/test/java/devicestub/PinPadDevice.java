package devicestub;

import com.newland.me11.mtype.module.common.lcd.LCDClass;
import com.newland.me11.mtype.module.common.pin.AccountInputType;
import com.newland.me11.mtype.module.common.pin.EncryptType;
import com.newland.me11.mtype.module.common.pin.KekUsingType;
import com.newland.me11.mtype.module.common.pin.MacAlgorithm;
import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKeyType;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the PIN pad behind the audio jack (a test double, not the device's firmware). It
 * hears the commands that the phone's DeviceChannel sends (payloads as com.newland.mobjack's
 * DeviceCommand encodes them) through an {@link AudioLine} and answers each one from its own state
 * and from what the test has the user do: keys typed, a menu item chosen, a cancel, PIN digits.
 * It keeps its screen, light and keys, and computes check values, encryption, MACs and PIN blocks
 * with DES/3DES. Working keys are kept by type at the index of the main key they were loaded under,
 * which is the index a WorkingKey names. DUKPT is played by counting the KSN up at each use.
 */
public class PinPadDevice {
	/** What the user does when there is nothing to type: the cancel key. */
	private static final Object CANCEL = new Object();
	private static final int OK = 0x00;
	private static final int CANCELLED = 0x06;

	private final AudioLine line = new AudioLine(this::heard);
	private final ArrayDeque<Object> userActions = new ArrayDeque<Object>();
	private byte[] waiting;

	private final StringBuilder screen = new StringBuilder();
	private int cursorX;
	private int cursorY;
	private int dispType;
	private int flushType;
	private boolean flushed;
	private boolean backlight;
	private final int[][] colors = new int[3][];
	private final List<String> drawings = new ArrayList<String>();
	private final Map<Integer, String> lights = new HashMap<Integer, String>();

	private final Map<Integer, byte[]> mainKeys = new HashMap<Integer, byte[]>();
	private final Map<String, byte[]> workingKeys = new HashMap<String, byte[]>();
	private final byte[] ksn = {(byte) 0xFF, (byte) 0xFF, 0x01, 0x23, 0x45, 0x67, (byte) 0x89, 0, 0, 0};
	private final ByteArrayOutputStream macData = new ByteArrayOutputStream();
	private final List<Integer> macBlocks = new ArrayList<Integer>();

	/** Plugs the device into the jack. */
	public PinPadDevice plug() {
		Jack.plug(line);
		return this;
	}

	// ---- what the user does on the device ----

	/** The user types keys (the answer to a keyboard read, or the key of a one-key read). */
	public synchronized void typeKeys(String keys) {
		act(keys);
	}

	/** The user chooses the menu item of this number (items numbered from 1, depth first). */
	public synchronized void chooseMenu(int number) {
		act(number);
	}

	/** The user presses the cancel key. */
	public synchronized void cancel() {
		act(CANCEL);
	}

	/** The user enters a PIN and confirms it: digits, '<' for backspace. */
	public synchronized void enterPin(String keys) {
		act(keys);
	}

	// ---- what the test can see on the device ----

	public synchronized String screenText() {
		return screen.toString();
	}

	public synchronized boolean backlight() {
		return backlight;
	}

	/** With the manual flush type: whether what was drawn since is shown. */
	public synchronized boolean flushed() {
		return flushType == 0 || flushed;
	}

	public synchronized int displayType() {
		return dispType;
	}

	/** Colour 0 normal words, 1 reversal words, 2 reversal background, as {r, g, b}. */
	public synchronized int[] color(int which) {
		return colors[which];
	}

	public synchronized List<String> drawings() {
		return new ArrayList<String>(drawings);
	}

	/** The light at idx as "r,g,b flash", null when never set. */
	public synchronized String light(int idx) {
		return lights.get(idx);
	}

	/** Sizes of the MAC data blocks heard since the last complete MAC. */
	public synchronized List<Integer> macBlocks() {
		return new ArrayList<Integer>(macBlocks);
	}

	// ---- commands ----

	private void act(Object action) {
		userActions.add(action);
		serveUser();
	}

	private synchronized void heard(byte[] payload) {
		ByteBuffer in = ByteBuffer.wrap(payload);
		int code = in.getShort() & 0xFFFF;
		switch (code) {
			case 0x0101: lights.put(in.getInt(), rgb(in) + " " + in.getInt()); break;
			case 0x0201: screen.setLength(0); cursorX = 0; cursorY = 0; drawings.clear(); break;
			case 0x0202: dispType = in.get(); break;
			case 0x0203: flushType = in.get(); break;
			case 0x0204: cursorX = in.getInt(); cursorY = in.getInt(); break;
			case 0x0205: answer(code, in32(cursorX), in32(cursorY)); return;
			case 0x0206: answer(code, new byte[] {(byte) LCDClass.COLOR.ordinal()}); return;
			case 0x0207: draw("line", in, 4); break;
			case 0x0208: draw("bitmap", in, 4); break;
			case 0x0209: draw("rectangle", in, 4); break;
			case 0x020A: flushed = true; break;
			case 0x020B: backlight = in.get() != 0; break;
			case 0x020C: answer(code, new byte[] {8, 16}); return;
			case 0x020D: write(text(in)); break;
			case 0x020E: colors[in.get()] = new int[] {in.get() & 0xFF, in.get() & 0xFF, in.get() & 0xFF}; break;
			case 0x0210: screen.setLength(0); write(text(in)); drawings.add("for " + in.getInt() + " ms"); break;
			case 0x0401: mac(in); return;
			case 0x0402:
			case 0x0403: crypt(code, in); return;
			case 0x0404: loadMainKey(in); return;
			case 0x0405: loadWorkingKey(in); return;
			case 0x0407: pinWithoutKeyboard(in); return;
			default:
				// the user's part: keyboard, one key, menu, PIN entry
				waiting = payload;
				serveUser();
				return;
		}
		answer(code);
	}

	private void write(String text) {
		flushed = false;
		screen.append(text);
		cursorX += text.length();
	}

	private void draw(String what, ByteBuffer in, int ints) {
		flushed = false;
		StringBuilder sb = new StringBuilder(what);
		for (int i = 0; i < ints; i++) {
			sb.append(i == 0 ? " " : ",").append(in.getInt());
		}
		drawings.add(sb.toString());
	}

	/** Answers the waiting command that needs the user once the user has done something. */
	private synchronized void serveUser() {
		if (waiting == null || userActions.isEmpty()) {
			return;
		}
		ByteBuffer in = ByteBuffer.wrap(waiting);
		waiting = null;
		int code = in.getShort() & 0xFFFF;
		Object action = userActions.poll();
		boolean cancel = action == CANCEL;
		if (code == 0x020F) {
			answer(code, new byte[] {(byte) (cancel ? CANCELLED : OK)}, in32(cancel ? 0 : (Integer) action));
		} else if (code == 0x0301) {
			// after the timeout, type, min and max lengths and display type: title and content
			screen.setLength(0);
			screen.append(text(skip(in, 14))).append('\n').append(text(in));
			String keys = cancel ? "" : (String) action;
			answer(code, new byte[] {(byte) (cancel ? CANCELLED : OK)}, field(keys.getBytes(StandardCharsets.UTF_8)));
		} else if (code == 0x0302) {
			answer(code, new byte[] {(byte) (cancel ? 0x1B : ((String) action).charAt(0))});
		} else if (code == 0x0406) {
			pinInput(in, cancel ? null : (String) action);
		}
	}

	private void pinInput(ByteBuffer in, String keys) {
		int index = in.getInt();
		int manage = in.get();
		int accountType = in.get();
		String account = text(in);
		if (keys == null) {
			answer(0x0406, new byte[] {CANCELLED, 0}, field(null), field(null));
			return;
		}
		StringBuilder pin = new StringBuilder();
		for (char c : keys.toCharArray()) {
			if (c == '<') {
				pin.setLength(Math.max(0, pin.length() - 1));
			} else {
				pin.append(c);
			}
			answer(0x0406, new byte[] {(byte) 0x80, (byte) (c == '<' ? 10 : 13)});
			// the user's pace: 0.2 s to the next key
			Jack.answer(new short[8820]);
		}
		byte[] block = pinBlock(index, manage, accountType, account, pin.toString());
		answer(0x0406, new byte[] {OK, (byte) pin.length()}, field(block), field(ksnFor(manage)));
	}

	private void pinWithoutKeyboard(ByteBuffer in) {
		int index = in.getInt();
		int manage = in.get();
		int accountType = in.get();
		String account = text(in);
		String pin = text(in);
		byte[] block = pinBlock(index, manage, accountType, account, pin);
		answer(0x0407, new byte[] {(byte) (block == null ? 0x01 : OK)}, field(block), field(ksnFor(manage)));
	}

	/** ISO 9564 format 0 (the PIN XOR the account's 12 digits before its check digit), encrypted. */
	private byte[] pinBlock(int index, int manage, int accountType, String account, String pin) {
		byte[] key = workingKeys.get(WorkingKeyType.PININPUT + "" + index);
		if (key == null) {
			return null;
		}
		byte[] block = hex(String.format("0%X%-14s", pin.length(), pin).replace(' ', 'F'));
		if (accountType == AccountInputType.USE_ACCOUNT.ordinal()) {
			String digits = account.substring(Math.max(0, account.length() - 13), account.length() - 1);
			byte[] pan = hex(String.format("%16s", digits).replace(' ', '0'));
			for (int i = 0; i < 8; i++) {
				block[i] ^= pan[i];
			}
		}
		return cipher(key, Cipher.ENCRYPT_MODE, block, null);
	}

	private void mac(ByteBuffer in) {
		int blockType = in.get();
		MacAlgorithm algorithm = MacAlgorithm.values()[in.get()];
		int manage = in.get();
		byte[] key = workingKeys.get(WorkingKeyType.MAC + "" + in.getInt());
		byte[] data = bytes(in);
		if (blockType == 0 || blockType == 1) {
			macData.reset();
			macBlocks.clear();
		}
		macData.write(data, 0, data.length);
		macBlocks.add(data.length);
		if (key == null || blockType == 1 || blockType == 2) {
			answer(0x0401, field(null), field(null));
			return;
		}
		byte[] all = pad(macData.toByteArray());
		byte[] left = Arrays.copyOf(key, 8);
		byte[] h = new byte[8];
		int n = all.length / 8;
		for (int b = 0; b < n; b++) {
			for (int i = 0; i < 8; i++) {
				h[i] ^= all[b * 8 + i];
			}
			if (algorithm == MacAlgorithm.X99 || algorithm == MacAlgorithm.X919 && b < n - 1) {
				h = cipher(left, Cipher.ENCRYPT_MODE, h, null);
			}
		}
		byte[] mac = algorithm == MacAlgorithm.X99 ? h : cipher(key, Cipher.ENCRYPT_MODE, h, null);
		answer(0x0401, field(mac), field(ksnFor(manage)));
	}

	private void crypt(int code, ByteBuffer in) {
		byte[] key = workingKeys.get(WorkingKeyType.DATAENCRYPT + "" + in.getInt());
		boolean cbc = in.get() == EncryptType.CBC.ordinal();
		byte[] data = pad(bytes(in));
		byte[] iv = bytes(in);
		byte[] result = key == null ? new byte[0] : cipher(key, code == 0x0402 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
				data, cbc ? (iv.length == 8 ? iv : new byte[8]) : null);
		answer(code, field(result));
	}

	private void loadMainKey(ByteBuffer in) {
		boolean underMainKey = in.get() == KekUsingType.MAIN_KEY.ordinal();
		byte[] kek = mainKeys.get(in.getInt());
		byte[] key = bytes(in);
		int storeAt = in.getInt();
		if (underMainKey) {
			key = kek == null || !validKey(key) ? null : cipher(kek, Cipher.DECRYPT_MODE, key, null);
		}
		if (!validKey(key)) {
			answer(0x0404, new byte[] {0x01}, field(null));
			return;
		}
		mainKeys.put(storeAt, key);
		answer(0x0404, new byte[] {OK}, field(checkValue(key)));
	}

	private void loadWorkingKey(ByteBuffer in) {
		WorkingKeyType type = WorkingKeyType.values()[in.get()];
		int index = in.getInt();
		int checkoutType = in.getInt();
		byte[] key = bytes(in);
		byte[] mk = mainKeys.get(index);
		if (mk == null || !validKey(key)) {
			answer(0x0405, new byte[] {0x01}, field(null));
			return;
		}
		key = cipher(mk, Cipher.DECRYPT_MODE, key, null);
		workingKeys.put(type + "" + index, key);
		answer(0x0405, new byte[] {OK}, field(checkoutType == 0 ? null : checkValue(key)));
	}

	/** The KSN after counting it up, for DUKPT; none otherwise. */
	private byte[] ksnFor(int manage) {
		if (manage != PinManageType.DUKPT.ordinal()) {
			return null;
		}
		for (int i = ksn.length - 1; i >= 0 && ++ksn[i] == 0; i--) {
			// carry
		}
		return ksn.clone();
	}

	// ---- crypto and encoding ----

	private static boolean validKey(byte[] key) {
		return key != null && (key.length == 8 || key.length == 16 || key.length == 24);
	}

	/** The first 4 bytes of the key's encryption of zeros. */
	private static byte[] checkValue(byte[] key) {
		return Arrays.copyOf(cipher(key, Cipher.ENCRYPT_MODE, new byte[8], null), 4);
	}

	/** DES (8-byte key) or 3DES (16 or 24 bytes), ECB, or CBC when an IV is given. */
	private static byte[] cipher(byte[] key, int mode, byte[] data, byte[] iv) {
		try {
			boolean des = key.length == 8;
			byte[] k = key.length == 16 ? concat(key, Arrays.copyOf(key, 8)) : key;
			String alg = des ? "DES" : "DESede";
			Cipher c = Cipher.getInstance(alg + (iv == null ? "/ECB" : "/CBC") + "/NoPadding");
			SecretKeySpec spec = new SecretKeySpec(k, alg);
			if (iv == null) {
				c.init(mode, spec);
			} else {
				c.init(mode, spec, new IvParameterSpec(iv));
			}
			return c.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	private static byte[] pad(byte[] data) {
		return Arrays.copyOf(data, (data.length + 7) / 8 * 8);
	}

	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private static String rgb(ByteBuffer in) {
		return (in.get() & 0xFF) + "," + (in.get() & 0xFF) + "," + (in.get() & 0xFF);
	}

	private static ByteBuffer skip(ByteBuffer in, int n) {
		in.position(in.position() + n);
		return in;
	}

	private static byte[] bytes(ByteBuffer in) {
		byte[] b = new byte[in.getShort() & 0xFFFF];
		in.get(b);
		return b;
	}

	private static String text(ByteBuffer in) {
		return new String(bytes(in), StandardCharsets.UTF_8);
	}

	private static byte[] in32(int v) {
		return ByteBuffer.allocate(4).putInt(v).array();
	}

	private static byte[] field(byte[] b) {
		byte[] v = b == null ? new byte[0] : b;
		return concat(new byte[] {(byte) (v.length >> 8), (byte) v.length}, v);
	}

	/** Sends an answer: the instruction code, then the parts as they are. */
	private void answer(int code, byte[]... parts) {
		byte[] payload = {(byte) (code >> 8), (byte) code};
		for (byte[] p : parts) {
			payload = concat(payload, p);
		}
		line.answer(payload);
	}
}
