package com.newland.mobjack;

import android.os.Handler;

import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.me11.mtype.module.common.lcd.Color;
import com.newland.me11.mtype.module.common.lcd.DispType;
import com.newland.me11.mtype.module.common.lcd.menu.Menu;
import com.newland.me11.mtype.module.common.lcd.menu.MenuRoot;
import com.newland.me11.mtype.module.common.pin.AccountInputType;
import com.newland.me11.mtype.module.common.pin.EncryptType;
import com.newland.me11.mtype.module.common.pin.KekUsingType;
import com.newland.me11.mtype.module.common.pin.MacAlgorithm;
import com.newland.me11.mtype.module.common.pin.PinInputEvent;
import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.module.common.pin.WorkingKeyType;
import com.newland.me11.mtype.util.Dump;

import devicestub.Jack;
import devicestub.PinPadDevice;
import devicestub.ShadowJackAudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A library caller's part: plug the PIN pad in, open a DeviceChannel, then use the screen, a menu,
 * the keyboard, the keys, encryption, a MAC, PIN entry and the light, and close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJackAudioTrack.class)
public class PinPadExample {

	@Test
	public void usePinPad() throws Exception {
		PinPadDevice device = new PinPadDevice().plug();
		DeviceChannel channel = new DeviceChannel(RuntimeEnvironment.getApplication());
		channel.open();
		LcdModule lcd = new LcdModule(channel);
		KeyboardModule keyboard = new KeyboardModule(channel);
		PinInputModule pin = new PinInputModule(channel);

		lcd.clearScreen();
		lcd.draw("Welcome");
		System.out.println("screen: " + device.screenText());

		MenuRoot root = new MenuRoot("Main");
		root.addChild(new Menu("Sale")).addChild(new Menu("Refund"));
		device.chooseMenu(2);
		System.out.println("menu chosen: " + lcd.showMenu(root, 30, TimeUnit.SECONDS).getTitle());

		final LinkedBlockingQueue<Object> events = new LinkedBlockingQueue<Object>();
		keyboard.readAmt(DispType.NORMAL, "Amount", "", 1, 9, 30, TimeUnit.SECONDS,
				new DeviceEventListener<KeyBoardReadingEvent<BigDecimal>>() {
					public void onEvent(KeyBoardReadingEvent<BigDecimal> event, Handler handler) {
						events.add(event.getValue());
					}

					public Handler getUIHandler() {
						return null;
					}
				});
		device.typeKeys("12.50");
		System.out.println("amount typed: " + events.poll(10, TimeUnit.SECONDS));

		byte[] mk = new byte[16];
		byte[] encryptedWk = new byte[16];
		for (int i = 0; i < 16; i++) {
			mk[i] = (byte) (0x10 + i);
			encryptedWk[i] = (byte) (0xA0 + i);
		}
		System.out.println("main key check value: " + Dump.getHexDump(pin.loadMainKey(KekUsingType.NONE, 1, mk)));
		for (WorkingKeyType type : WorkingKeyType.values()) {
			byte[] check = pin.loadWorkingKey(type, 1, 1, encryptedWk);
			System.out.println(type + " working key check value: " + Dump.getHexDump(check));
		}
		WorkingKey key = new WorkingKey(1);
		byte[] data = "4200000123456789".getBytes();
		System.out.println("encrypted: " + Dump.getHexDump(pin.encrypt(key, EncryptType.ECB, data, null)));
		System.out.println("MAC: " + Dump.getHexDump(pin.calcMac(MacAlgorithm.X919, key, data)));

		pin.startStandardPinInput(key, PinManageType.DUKPT, AccountInputType.USE_ACCOUNT, "6225880123456789", 12,
				null, false, null, 30, TimeUnit.SECONDS, new DeviceEventListener<PinInputEvent>() {
					public void onEvent(PinInputEvent event, Handler handler) {
						events.add(event);
					}

					public Handler getUIHandler() {
						return null;
					}
				});
		device.enterPin("1239<4");
		PinInputEvent event;
		do {
			event = (PinInputEvent) events.poll(10, TimeUnit.SECONDS);
			if (event.isProcessing()) {
				System.out.println("PIN key: " + event.getNotifyStep());
			}
		} while (event.isProcessing());
		System.out.println("PIN block: " + Dump.getHexDump(event.getPinBlock()) + ", " + event.getInputLen()
				+ " digits, KSN " + Dump.getHexDump(event.getKsn()));

		new IndicatorLightModule(channel).operateLight("green", 1, new Color(0, 255, 0), 0);
		System.out.println("light 1: " + device.light(1));
		channel.close();
		Jack.unplug();
	}
}
