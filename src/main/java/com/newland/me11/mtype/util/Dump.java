package com.newland.me11.mtype.util;

/**
 * Hex text of byte arrays, for logs and messages.
 */
public class Dump {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Two upper-case hex digits a byte, no separator: {0x0B, (byte) 0xA5} gives "0BA5"; null gives
	 * "null".
	 */
	public static String getHexDump(byte[] data) {
		if (data == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return sb.toString();
	}
}
