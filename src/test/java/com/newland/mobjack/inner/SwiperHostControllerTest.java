package com.newland.mobjack.inner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.chinaums.umsbox.api.BoxDrvCallback;

import devicestub.AudioLine;
import devicestub.Jack;
import devicestub.ShadowJackAudioTrack;
import devicestub.SwiperDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJackAudioTrack.class)
public class SwiperHostControllerTest {
	private static final String TRACK2 = "6222021234567890123=25122011234567890";
	private final ConcurrentLinkedQueue<Object> heard = new ConcurrentLinkedQueue<>();
	private final SwiperHostController controller = new SwiperHostController(RuntimeEnvironment.getApplication());

	@After
	public void tearDown() {
		controller.stopCSwiper();
		Jack.unplug();
	}

	private void plugHeadset() {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent("android.intent.action.HEADSET_PLUG")
				.putExtra("state", 1).putExtra("microphone", 1));
		controller.register(new BoxDrvCallback() {
			public void onReceive(byte[] data) {
				heard.add(data);
			}

			public void onError(int code, String message) {
				heard.add(code + " " + message);
			}

			public void onTimeout() {
				heard.add("timeout");
			}
		});
	}

	/** Runs the main looper until the callback hears something. */
	private Object next(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (heard.isEmpty() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		return heard.poll();
	}

	private SwiperDevice startAndWaitForSwipe() throws InterruptedException {
		plugHeadset();
		SwiperDevice device = new SwiperDevice(new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
		assertTrue(controller.startCSwiper());
		long end = System.currentTimeMillis() + 8000;
		while (controller.getCSwiperState() != 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals("recording", 2, controller.getCSwiperState());
		return device;
	}

	@Test
	public void swipedCardGoesToOnReceive() throws Exception {
		SwiperDevice device = startAndWaitForSwipe();
		long swiped = System.currentTimeMillis();
		device.swipe(TRACK2);
		assertArrayEquals(TRACK2.getBytes(StandardCharsets.US_ASCII), (byte[]) next(8000));
		assertTrue("reported at once", System.currentTimeMillis() - swiped < 1000);
		assertEquals(0, controller.getCSwiperState());
	}

	@Test
	public void failedSwipeThenErrorStatusGoToOnError() throws Exception {
		SwiperDevice device = startAndWaitForSwipe();
		device.failSwipe();
		assertEquals("-1 DECODE_SWIPE_FAIL", next(8000));
		// A failed swipe leaves the controller waiting; an error status ends it
		device.error(5);
		assertEquals("-2 " + ReaderError.fromStatus((byte) 5).message, next(8000));
		assertEquals(0, controller.getCSwiperState());
	}

	@Test
	public void noDeviceTimesOutAfterThreePingsInASecondSession() throws Exception {
		assertFalse("no headset", controller.startCSwiper());
		plugHeadset();
		List<Long> pings = Collections.synchronizedList(new ArrayList<>());
		Jack.plug(new AudioLine(payload -> pings.add(System.currentTimeMillis())));
		assertTrue(controller.startCSwiper());
		controller.stopCSwiper();
		Thread.sleep(500);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : t.getStackTrace()) {
				assertFalse("poll thread left after stop", frame.getMethodName().equals("pollLoop"));
			}
		}
		pings.clear();
		long start = System.currentTimeMillis();
		assertTrue(controller.startCSwiper());
		assertEquals("timeout", next(12000));
		assertTrue(System.currentTimeMillis() - start >= 5500);
		assertEquals(3, pings.size());
		assertTrue(pings.get(2) - pings.get(1) >= 1500 && pings.get(1) - pings.get(0) >= 1500);
	}
}
