package com.newland.mobjack;

import android.content.Intent;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.newland.mobjack.inner.SwiperHostController;

import devicestub.ShadowJackAudioTrack;
import devicestub.SwiperDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;

/** Swipes a card on the swiper device through SwiperHostController. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJackAudioTrack.class)
public class SwiperExample {
	private volatile boolean done;

	@Test
	public void swipeACard() throws Exception {
		System.out.println("Plugging the headset and the swiper device");
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent("android.intent.action.HEADSET_PLUG")
				.putExtra("state", 1).putExtra("microphone", 1));
		SwiperDevice device = new SwiperDevice(new byte[] {0, 0, 0, 0, 0, 0, 0x12, 0x34});
		MobileMSR swiper = new SwiperHostController(RuntimeEnvironment.getApplication());
		swiper.register(new BoxDrvCallback() {
			public void onReceive(byte[] data) {
				System.out.println("onReceive: " + new String(data, StandardCharsets.US_ASCII));
				done = true;
			}

			public void onError(int code, String message) {
				System.out.println("onError: " + code + " " + message);
				done = true;
			}

			public void onTimeout() {
				System.out.println("onTimeout");
				done = true;
			}
		});
		System.out.println("startCSwiper: " + swiper.startCSwiper());
		long end = System.currentTimeMillis() + 20000;
		while (swiper.getCSwiperState() != 2 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		System.out.println("The device answered; swiping a card");
		device.swipe("6222021234567890123=25122011234567890");
		while (!done && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		swiper.stopCSwiper();
		System.out.println("Stopped, state " + swiper.getCSwiperState());
	}
}
