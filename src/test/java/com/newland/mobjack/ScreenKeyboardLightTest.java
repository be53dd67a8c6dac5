package com.newland.mobjack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.newland.me11.mtype.DeviceOutofLineException;
import com.newland.me11.mtype.common.ExCode;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.me11.mtype.module.common.lcd.Color;
import com.newland.me11.mtype.module.common.lcd.DispType;
import com.newland.me11.mtype.module.common.lcd.FlushType;
import com.newland.me11.mtype.module.common.lcd.LCDClass;
import com.newland.me11.mtype.module.common.lcd.PicBitmap;
import com.newland.me11.mtype.module.common.lcd.PicLine;
import com.newland.me11.mtype.module.common.lcd.PicRectangle;
import com.newland.me11.mtype.module.common.lcd.Point;
import com.newland.me11.mtype.module.common.lcd.menu.Menu;
import com.newland.me11.mtype.module.common.lcd.menu.MenuRoot;

import android.os.Handler;

import devicestub.Jack;
import devicestub.PinPadDevice;
import devicestub.ShadowJackAudioTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Screen, menu, keyboard and light through a DeviceChannel on the jack. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJackAudioTrack.class)
public class ScreenKeyboardLightTest {
	private final PinPadDevice device = new PinPadDevice();
	private DeviceChannel channel;

	@Before
	public void open() {
		device.plug();
		channel = new DeviceChannel(RuntimeEnvironment.getApplication());
		channel.open();
	}

	@After
	public void close() {
		channel.close();
		Jack.unplug();
	}

	@Test
	public void screenOperationsReachTheDevice() {
		LcdModule lcd = new LcdModule(channel);
		lcd.clearScreen();
		lcd.setDisplayType(DispType.REVERSAL);
		lcd.setFlushType(FlushType.MANUAL);
		lcd.setCursorPosition(new Point(2, 1));
		lcd.draw("PAY");
		Point p = lcd.getCursorPosition();
		assertEquals(5, p.getX());
		assertEquals(1, p.getY());
		lcd.draw(new PicLine(new Point(0, 0), new Point(10, 0)));
		lcd.draw(new PicBitmap(new Point(1, 2), 8, 1, new byte[] {(byte) 0xFF}));
		lcd.draw(new PicRectangle(new Point(0, 0), 4, 3));
		assertFalse(device.flushed());
		lcd.flush();
		assertTrue(device.flushed());
		lcd.enableBackgroundLight();
		assertTrue(device.backlight());
		lcd.setNormalWordsColor(new Color(255, 0, 0));
		lcd.setReversalWordsColor(new Color(0, 255, 0));
		lcd.setReversalBackgroundColor(new Color(0, 0, 255));
		assertArrayEquals(new int[] {255, 0, 0}, device.color(0));
		assertArrayEquals(new int[] {0, 0, 255}, device.color(2));
		assertEquals(16, lcd.getFontSize().getHeight());
		assertEquals(LCDClass.COLOR, lcd.getLCDClass());
		lcd.drawWithinTime("WAIT", 1500);
		lcd.disableBackgroundLight();
		assertFalse(device.backlight());
		assertEquals("WAIT", device.screenText());
		assertEquals(DispType.REVERSAL.ordinal(), device.displayType());
		assertEquals(Arrays.asList("line 0,0,10,0", "bitmap 1,2,8,1", "rectangle 0,0,4,3", "for 1500 ms"),
				device.drawings());
	}

	@Test
	public void menuGivesTheChosenItemOrNullOnCancel() {
		LcdModule lcd = new LcdModule(channel);
		Menu card = new Menu("Card");
		Menu refund = new Menu("Refund");
		MenuRoot root = new MenuRoot("Main");
		root.addChild(new Menu("Sale").addChild(card)).addChild(refund);
		device.chooseMenu(2);
		assertSame(card, lcd.showMenu(root, 30, TimeUnit.SECONDS));
		device.cancel();
		assertNull(lcd.showMenu(root, 30, TimeUnit.SECONDS));
	}

	@Test
	public void keyboardReadsAKeyAnAmountAndCancels() throws Exception {
		KeyboardModule keyboard = new KeyboardModule(channel);
		device.typeKeys("7");
		assertEquals('7', keyboard.read(5, TimeUnit.SECONDS));

		final BlockingQueue<KeyBoardReadingEvent<?>> events = new LinkedBlockingQueue<KeyBoardReadingEvent<?>>();
		keyboard.readAmt(DispType.NORMAL, "Amount", "CNY", 1, 9, 20, TimeUnit.SECONDS, new Listener<BigDecimal>(events));
		device.typeKeys("12.50");
		KeyBoardReadingEvent<?> amount = events.poll(10, TimeUnit.SECONDS);
		assertTrue(amount.isSuccess());
		assertEquals(new BigDecimal("12.50"), amount.getValue());
		assertEquals("Amount\nCNY", device.screenText());

		keyboard.readString(DispType.NORMAL, "Name", "", 1, 9, 20, TimeUnit.SECONDS, new Listener<String>(events));
		keyboard.cancelLastReading();
		KeyBoardReadingEvent<?> cancelled = events.poll(10, TimeUnit.SECONDS);
		assertTrue(cancelled.isUserCanceled());
		assertNull(cancelled.getValue());
	}

	@Test
	public void lightIsSetAndAClosedChannelRefusesAtOnce() {
		IndicatorLightModule light = new IndicatorLightModule(channel);
		channel.close();
		try {
			light.operateLight("red", 2, new Color(255, 0, 0), 1);
			fail();
		} catch (DeviceOutofLineException e) {
			assertEquals(ExCode.DEVICE_DISCONNECTED, e.getCode());
		}
		channel.open();
		light.operateLight("green", 1, new Color(0, 255, 0), 2);
		assertEquals("0,255,0 2", device.light(1));
		// nothing of the refused command was left to be played
		assertNull(device.light(2));
	}

	static class Listener<T> implements DeviceEventListener<KeyBoardReadingEvent<T>> {
		private final BlockingQueue<? super KeyBoardReadingEvent<T>> events;

		Listener(BlockingQueue<? super KeyBoardReadingEvent<T>> events) {
			this.events = events;
		}

		@Override
		public void onEvent(KeyBoardReadingEvent<T> event, Handler handler) {
			events.add(event);
		}

		@Override
		public Handler getUIHandler() {
			return null;
		}
	}
}
