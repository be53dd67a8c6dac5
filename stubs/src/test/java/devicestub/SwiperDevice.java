package devicestub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the card swiper behind the audio jack that SwiperHostController drives. On
 * {@link AudioLine}: each ping the phone sends (61 00, or an empty payload) is answered with the
 * device's info frame (58 and its serial number); what the user does on it goes out as a frame: a
 * swiped card (93, built from the card's track 2), a failed swipe (94) or an error status (90).
 */
public final class SwiperDevice {
	private final AudioLine line;
	private final byte[] serial;
	private int swipes;

	/** Plugs a device with this 8-byte serial number into the jack. */
	public SwiperDevice(byte[] serial) {
		this.serial = serial;
		this.line = new AudioLine(this::heard);
		Jack.plug(this.line);
	}

	private void heard(byte[] payload) {
		if (payload.length == 0 || payload[0] == 61) {
			ByteArrayOutputStream info = new ByteArrayOutputStream();
			info.write(58);
			info.write(0); // status: ready
			info.write(serial, 0, 8);
			line.answer(info.toByteArray());
		}
	}

	/**
	 * The user swipes a card whose track 2 is {@code track2} (card number '=' YYMM, service code,
	 * discretionary data): the card frame carries the first six digits, the last four, the expiry,
	 * the first digit of the service code and the track as read.
	 */
	public void swipe(String track2) {
		int sep = track2.indexOf('=');
		String pan = track2.substring(0, sep);
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		p.write(93);
		p.write(0);
		p.write(serial, 0, 8);
		swipes++;
		for (int i = 7; i >= 0; i--) {
			p.write(i == 0 ? swipes : 0); // swipe counter
		}
		p.write(pan.length());
		p.write(4 + 2 * 4); // four bytes of the card number follow
		bcd(p, pan.substring(0, 6) + "00");
		bcd(p, pan.substring(pan.length() - 4));
		bcd(p, track2.substring(sep + 1, sep + 5));
		p.write(swipes);
		p.write(0); // a magnetic stripe card
		p.write(track2.charAt(sep + 5) - '0');
		byte[] raw = track2.getBytes(StandardCharsets.US_ASCII);
		p.write(raw, 0, raw.length);
		line.answer(p.toByteArray());
	}

	/** The user swipes badly: the device could not read the card. */
	public void failSwipe() {
		line.answer(new byte[] {94});
	}

	/** The device reports an error status. */
	public void error(int status) {
		line.answer(new byte[] {90, (byte) status});
	}

	private static void bcd(ByteArrayOutputStream out, String digits) {
		for (int i = 0; i < digits.length(); i += 2) {
			out.write((digits.charAt(i) - '0') << 4 | (digits.charAt(i + 1) - '0'));
		}
	}
}
