/*
 * Hands out DeviceLogger instances by name and chooses the backend at each getLogger call. Until a
 * factory is registered through init, loggers write to the Android log with the name as tag;
 * afterwards they wrap the registered factory's logger. Both backends pass warn, info and error
 * through and drop every debug call. A logger already handed out keeps its backend, so init has to
 * run before loggers are fetched for them to use the registered factory.
 */
package com.newland.me11.mtype.log;

import android.util.Log;

public class DeviceLoggerFactory {
	private static Object syncObj = new Object();
	private static IDeviceLoggerFactory instance = null;

	/**
	 * Takes a path but has an empty body, so it changes nothing about which backend getLogger
	 * uses.
	 */
	public static void init(String log4jFile) {
	}

	public static void init(IDeviceLoggerFactory instance) {
		synchronized (syncObj) {
			// Only the first non-null factory is kept: after init(a), a later init(b) logs a
			// warning and returns, leaving a in place.
			if (DeviceLoggerFactory.instance != null) {
				Log.w(DeviceLoggerFactory.class.getName(),
						"IDeviceLoggerFactory has been set!");
				return;
			}
			DeviceLoggerFactory.instance = instance;
		}
	}

	public static final DeviceLogger getLogger(String name) {
		if (instance == null) {
			return new AndroidDeviceLogger(name);
		} else {
			return new ForwardingDeviceLogger(instance.getLogger(name));
		}

	}

	public static final DeviceLogger getLogger(Class<?> clazz) {
		return getLogger(clazz.getName());
	}

	static class ForwardingDeviceLogger implements DeviceLogger {
		private DeviceLogger delegate;

		ForwardingDeviceLogger(DeviceLogger delegate) {
			this.delegate = delegate;
		}

		public void warn(String log) {
			delegate.warn(log);
		}

		public void warn(String log, Throwable tr) {
			delegate.warn(log, tr);

		}

		public void debug(String log, Throwable tr) {
			// debug output is disabled
		}

		public void debug(String log) {
			// debug output is disabled
		}

		public void info(String log, Throwable tr) {
			delegate.info(log, tr);
		}

		public void info(String log) {
			delegate.info(log);

		}

		public void error(String log) {
			delegate.error(log);

		}

		public void error(String log, Throwable tr) {
			delegate.error(log, tr);

		}

	}

	static class AndroidDeviceLogger implements DeviceLogger {

		private String logTag;

		AndroidDeviceLogger(String tag) {
			this.logTag = tag;
		}

		public void warn(String log) {
			Log.w(logTag, log);
		}

		public void warn(String log, Throwable tr) {
			Log.w(logTag, log, tr);
		}

		public void debug(String log, Throwable tr) {
			// debug output is disabled
		}

		public void debug(String log) {
			// debug output is disabled
		}

		public void info(String log, Throwable tr) {
			Log.i(logTag, log, tr);
		}

		public void info(String log) {
			Log.i(logTag, log);
		}

		public void error(String log) {
			Log.e(logTag, log);
		}

		public void error(String log, Throwable tr) {
			Log.e(logTag, log, tr);
		}

	}
}
