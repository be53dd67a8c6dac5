package com.newland.mobjack;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Debug dumps of the audio layer, kept per device on external storage.
 */
final class FileUtil {

	private FileUtil() {
	}

	/**
	 * @return the device's Android id, "" when it has none
	 */
	static String getDeviceId(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * Writes buf to name in the folder named deviceId on external storage, replacing what was
	 * there; writes nothing when deviceId is empty. A failure to write is ignored.
	 */
	static void writeToFile(byte[] buf, String deviceId, String name) {
		if (deviceId == null || deviceId.length() == 0)
			return;
		File dir = new File(Environment.getExternalStorageDirectory(), deviceId);
		if (!dir.isDirectory() && !dir.mkdirs())
			return;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, name));
			out.write(buf);
		} catch (IOException ignored) {
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
