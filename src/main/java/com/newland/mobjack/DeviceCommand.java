package com.newland.mobjack;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A command of the device: its frame payload is the instruction code followed by the parameters
 * that its constructor takes; the device's answer payload starts with the same instruction code.
 * Encoding (big-endian): the code in 2 bytes; an Integer in 4 bytes; a Byte or Boolean in 1 byte
 * (an enum as its ordinal, 0xFF for null); a byte[] or String (UTF-8) as a 2-byte length and its
 * bytes (null as length 0).
 */
public abstract class DeviceCommand<R extends ModuleResponse> {
	/** The channel that runs this command, set by DeviceChannel when it sends it. */
	DeviceChannel channel;

	/** The frame payload: instruction code and parameters. */
	public abstract byte[] encode();

	/**
	 * Builds the response (R, or a notification that is not final) from an answer payload; here,
	 * for an answer that carries nothing but its instruction code.
	 */
	public ModuleResponse decode(byte[] answer) {
		return new ModuleResponse() {
		};
	}

	/** Milliseconds that the device may wait (for the user) before it answers: none here. */
	long deviceTimeout() {
		return 0;
	}

	/** Ends the wait for this command's answer: a blocking execute returns null. */
	public void cancel() {
		DeviceChannel ch = channel;
		if (ch != null) {
			ch.cancel(this);
		}
	}

	/** The payload of an instruction code and its fields, encoded as the class comment says. */
	protected static byte[] payload(int code, Object... fields) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(code >> 8);
		out.write(code);
		for (Object f : fields) {
			if (f instanceof Integer) {
				out.write(ByteBuffer.allocate(4).putInt((Integer) f).array(), 0, 4);
			} else if (f instanceof Byte) {
				out.write((Byte) f);
			} else if (f instanceof Boolean) {
				out.write((Boolean) f ? 1 : 0);
			} else {
				byte[] b = f instanceof String ? ((String) f).getBytes(StandardCharsets.UTF_8)
						: f == null ? new byte[0] : (byte[]) f;
				out.write(b.length >> 8);
				out.write(b.length);
				out.write(b, 0, b.length);
			}
		}
		return out.toByteArray();
	}

	/** An enum as one byte: its ordinal, 0xFF for null. */
	protected static Byte ord(Enum<?> e) {
		return e == null ? (byte) 0xFF : (byte) e.ordinal();
	}

	/** Reads the fields of an answer payload after its instruction code. */
	protected static final class Answer {
		private final ByteBuffer buf;

		protected Answer(byte[] answer) {
			buf = ByteBuffer.wrap(answer);
			buf.position(2);
		}

		protected int u8() {
			return buf.get() & 0xFF;
		}

		protected int i32() {
			return buf.getInt();
		}

		/** A length-prefixed field; null when it is empty. */
		protected byte[] bytes() {
			byte[] b = new byte[buf.getShort() & 0xFFFF];
			buf.get(b);
			return b.length == 0 ? null : b;
		}

		protected String text() {
			byte[] b = bytes();
			return b == null ? "" : new String(b, StandardCharsets.UTF_8);
		}
	}
}
