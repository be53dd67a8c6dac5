package com.newland.mobjack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;

import com.newland.me11.mtype.DeviceRTException;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.module.common.pin.AccountInputType;
import com.newland.me11.mtype.module.common.pin.EncryptType;
import com.newland.me11.mtype.module.common.pin.KekUsingType;
import com.newland.me11.mtype.module.common.pin.MacAlgorithm;
import com.newland.me11.mtype.module.common.pin.MacResult;
import com.newland.me11.mtype.module.common.pin.PinInputEvent;
import com.newland.me11.mtype.module.common.pin.PinInputEvent.NotifyStep;
import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.module.common.pin.WorkingKeyType;
import com.newland.me11.mtype.util.Dump;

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

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** PIN entry, keys, encryption and MACs through a DeviceChannel on the jack. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJackAudioTrack.class)
public class PinInputModuleTest {
	private static final byte[] MK = bytes("0123456789ABCDEFFEDCBA9876543210");
	private static final byte[] WK = bytes("1111111111111111222222222222222A");
	private static final WorkingKey KEY = new WorkingKey(1);
	private static final String PAN = "6225880123456789";
	private final PinPadDevice device = new PinPadDevice();
	private DeviceChannel channel;
	private PinInputModule pin;

	@Before
	public void open() {
		device.plug();
		channel = new DeviceChannel(RuntimeEnvironment.getApplication());
		channel.open();
		pin = new PinInputModule(channel);
	}

	@After
	public void close() {
		channel.close();
		Jack.unplug();
	}

	/** Loads MK at index 1 and WK as each working key type under it. */
	private void loadKeys() {
		assertArrayEquals(kcv(MK), pin.loadMainKey(KekUsingType.NONE, 1, MK));
		for (WorkingKeyType type : WorkingKeyType.values()) {
			assertArrayEquals(kcv(WK), pin.loadWorkingKey(type, 1, 1, des(MK, Cipher.ENCRYPT_MODE, WK)));
		}
	}

	@Test
	public void keysLoadAndAFailedAnswerCodeThrows() {
		loadKeys();
		byte[] mk2 = bytes("00112233445566778899AABBCCDDEEFF");
		assertArrayEquals(kcv(mk2), pin.loadMainKey(KekUsingType.MAIN_KEY, 1, des(MK, Cipher.ENCRYPT_MODE, mk2), 2));
		try {
			pin.loadWorkingKey(WorkingKeyType.MAC, 9, 1, WK);
			fail();
		} catch (DeviceRTException e) {
			assertEquals(-103, e.getCode());
		}
	}

	@Test
	public void pinEntryWithListenerBlockingAndWithoutKeyboard() throws Exception {
		loadKeys();
		final BlockingQueue<PinInputEvent> events = new LinkedBlockingQueue<PinInputEvent>();
		pin.startStandardPinInput(KEY, PinManageType.DUKPT, AccountInputType.USE_ACCOUNT, PAN, 12, null, false, null,
				20, TimeUnit.SECONDS, new DeviceEventListener<PinInputEvent>() {
					@Override
					public void onEvent(PinInputEvent event, Handler handler) {
						events.add(event);
					}

					@Override
					public Handler getUIHandler() {
						return null;
					}
				});
		device.enterPin("9<1234");
		NotifyStep[] steps = {NotifyStep.ENTER, NotifyStep.BACKSPACE, NotifyStep.ENTER};
		for (NotifyStep step : steps) {
			PinInputEvent e = events.poll(10, TimeUnit.SECONDS);
			assertTrue(e.isProcessing());
			assertEquals(step, e.getNotifyStep());
		}
		PinInputEvent done;
		do {
			done = events.poll(10, TimeUnit.SECONDS);
		} while (done.isProcessing());
		assertTrue(done.isSuccess());
		assertEquals(4, done.getInputLen());
		assertEquals("041234FFFFFFFFFF", clearPinBlock(done.getPinBlock(), PAN));
		assertNotNull(done.getKsn());

		device.enterPin("56789");
		PinInputEvent blocking = pin.startStandardPinInput(KEY, PinManageType.MKSK, AccountInputType.USE_ACCOUNT, PAN,
				12, null, false, null, 20, TimeUnit.SECONDS);
		assertEquals("0556789FFFFFFFFF", clearPinBlock(blocking.getPinBlock(), PAN));
		assertNull(blocking.getKsn());
		device.cancel();
		assertNull(pin.startStandardPinInput(KEY, PinManageType.MKSK, AccountInputType.USE_ACCOUNT, PAN, 12, null,
				false, null, 20, TimeUnit.SECONDS));

		byte[] block = pin.startPinInputWithoutKeyboard(KEY, PinManageType.MKSK, AccountInputType.UNUSE_ACCOUNT, null,
				"1234".getBytes(), 0, null, null).getPinBlock();
		assertEquals("041234FFFFFFFFFF", Dump.getHexDump(des(WK, Cipher.DECRYPT_MODE, block)));
	}

	@Test
	public void encryptAndDecrypt() {
		loadKeys();
		byte[] data = bytes("00112233445566778899AABBCCDDEEFF");
		byte[] cipherText = pin.encrypt(KEY, EncryptType.ECB, data, null);
		assertArrayEquals(des(WK, Cipher.ENCRYPT_MODE, data), cipherText);
		assertArrayEquals(data, pin.decrypt(KEY, EncryptType.ECB, cipherText, null));
		byte[] iv = bytes("0102030405060708");
		assertArrayEquals(data, pin.decrypt(KEY, EncryptType.CBC, pin.encrypt(KEY, EncryptType.CBC, data, iv), iv));
	}

	@Test
	public void macsOfEachFormAndOfBigDataInBlocks() {
		loadKeys();
		byte[] data = "4200000123".getBytes();
		byte[] mac = pin.calcMac(MacAlgorithm.X99, KEY, data);
		assertArrayEquals(x99(data), mac);
		assertArrayEquals(mac, pin.calcMac(MacAlgorithm.X99, PinManageType.MKSK, KEY, data));
		MacResult first = pin.calcMacWithKsn(MacAlgorithm.X99, PinManageType.DUKPT, KEY, data);
		MacResult second = pin.calcMacWithKsn(MacAlgorithm.X99, PinManageType.DUKPT, KEY, data);
		assertArrayEquals(mac, first.getMac());
		assertFalse(Arrays.equals(first.getKsn(), second.getKsn()));

		byte[] big = new byte[7000];
		for (int i = 0; i < big.length; i++) {
			big[i] = (byte) i;
		}
		MacResult result = pin.calcMacWithBigData(MacAlgorithm.X99, PinManageType.MKSK, KEY, big);
		assertEquals(Arrays.asList(3072, 3072, 856), device.macBlocks());
		assertArrayEquals(x99(big), result.getMac());
	}

	private static String clearPinBlock(byte[] block, String pan) {
		byte[] clear = des(WK, Cipher.DECRYPT_MODE, block);
		byte[] panBlock = bytes("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
		for (int i = 0; i < 8; i++) {
			clear[i] ^= panBlock[i];
		}
		return Dump.getHexDump(clear);
	}

	/** ANSI X9.9: DES CBC-MAC with the key's left half over the zero-padded data. */
	private static byte[] x99(byte[] data) {
		byte[] h = new byte[8];
		byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
		for (int b = 0; b < padded.length; b += 8) {
			for (int i = 0; i < 8; i++) {
				h[i] ^= padded[b + i];
			}
			h = crypt("DES", Arrays.copyOf(WK, 8), Cipher.ENCRYPT_MODE, h);
		}
		return h;
	}

	private static byte[] kcv(byte[] key) {
		return Arrays.copyOf(des(key, Cipher.ENCRYPT_MODE, new byte[8]), 4);
	}

	/** 3DES ECB with a double-length key. */
	private static byte[] des(byte[] key, int mode, byte[] data) {
		byte[] k = Arrays.copyOf(key, 24);
		System.arraycopy(key, 0, k, 16, 8);
		return crypt("DESede", k, mode, data);
	}

	private static byte[] crypt(String alg, byte[] key, int mode, byte[] data) {
		try {
			Cipher c = Cipher.getInstance(alg + "/ECB/NoPadding");
			c.init(mode, new SecretKeySpec(key, alg));
			return c.doFinal(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
