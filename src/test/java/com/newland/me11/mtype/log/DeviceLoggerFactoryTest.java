package com.newland.me11.mtype.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Loggers go to Android Log until a factory is installed, then to the first factory only. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLoggerFactoryTest {

	/** A factory whose loggers write "name level text" lines into a list. */
	private static IDeviceLoggerFactory recording(final List<String> out) {
		return new IDeviceLoggerFactory() {
			public DeviceLogger getLogger(final String name) {
				return new DeviceLogger() {
					public void warn(String log, Throwable tr) { out.add(name + " W " + log); }
					public void warn(String log) { out.add(name + " W " + log); }
					public void debug(String log, Throwable tr) { out.add(name + " D " + log); }
					public void debug(String log) { out.add(name + " D " + log); }
					public void info(String log, Throwable tr) { out.add(name + " I " + log); }
					public void info(String log) { out.add(name + " I " + log); }
					public void error(String log) { out.add(name + " E " + log); }
					public void error(String log, Throwable tr) { out.add(name + " E " + log); }
				};
			}
		};
	}

	@After
	public void reset() {
		ReflectionHelpers.setStaticField(DeviceLoggerFactory.class, "instance", null);
	}

	@Test
	public void androidLogUntilInitThenFirstFactoryOnly() {
		DeviceLogger early = DeviceLoggerFactory.getLogger("early");
		early.info("before");
		early.debug("hidden");
		assertEquals(1, ShadowLog.getLogsForTag("early").size());
		assertEquals("before", ShadowLog.getLogsForTag("early").get(0).msg);

		List<String> first = new ArrayList<String>();
		List<String> second = new ArrayList<String>();
		DeviceLoggerFactory.init(recording(first));
		DeviceLoggerFactory.init(recording(second));
		assertTrue(ShadowLog.getLogsForTag(DeviceLoggerFactory.class.getName()).get(0).msg
				.contains("has been set"));

		DeviceLogger logger = DeviceLoggerFactory.getLogger(String.class);
		logger.info("i");
		logger.debug("d");
		logger.warn("w", new RuntimeException());
		logger.error("e");
		early.error("still android");

		assertEquals("[java.lang.String I i, java.lang.String W w, java.lang.String E e]", first.toString());
		assertTrue(second.isEmpty());
		assertEquals(2, ShadowLog.getLogsForTag("early").size());
	}
}
