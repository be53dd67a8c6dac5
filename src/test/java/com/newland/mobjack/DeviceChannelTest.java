package com.newland.mobjack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Context;
import android.media.AudioManager;

import com.newland.me11.mtype.DeviceRTException;
import com.newland.me11.mtype.common.ExCode;

import devicestub.AudioLine;
import devicestub.Jack;
import devicestub.ShadowJackAudioTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** DeviceChannel over the jack: frames out through AudioSender, answers in through the decoders. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJackAudioTrack.class)
public class DeviceChannelTest {

	/** Answers with the payload it got, its last byte replaced by 0x55. */
	private AudioLine device;
	private boolean echo = true;
	private DeviceChannel channel;

	static final class Echo extends ModuleResponse {
		final byte[] payload;

		Echo(byte[] payload) {
			this.payload = payload;
		}
	}

	static final class EchoCommand extends DeviceCommand<Echo> {
		public byte[] encode() {
			return new byte[] { 0x42, 1, 2, 3 };
		}

		public ModuleResponse decode(byte[] answer) {
			return new Echo(answer);
		}
	}

	@Before
	public void setUp() {
		device = new AudioLine(p -> {
			if (echo) {
				p[p.length - 1] = 0x55;
				device.answer(p);
			}
		});
		Jack.plug(device);
		channel = new DeviceChannel(RuntimeEnvironment.getApplication());
		channel.open();
	}

	@After
	public void tearDown() {
		channel.close();
		Jack.unplug();
	}

	@Test
	public void answerReachesCommandAndListener() throws Exception {
		BlockingQueue<DecodeResult> heard = new ArrayBlockingQueue<>(4);
		channel.setFrameListener(heard::add);
		Echo answer = (Echo) channel.execute(new EchoCommand(), 5, TimeUnit.SECONDS);
		assertArrayEquals(new byte[] { 0x42, 1, 2, 0x55 }, answer.payload);
		DecodeResult result = heard.poll(1, TimeUnit.SECONDS);
		assertEquals(0, result.getStatus());
		assertEquals(0x55, result.getFrame(0)[6]);
	}

	@Test
	public void noAnswerTimesOut() {
		echo = false;
		try {
			channel.execute(new EchoCommand(), 300, TimeUnit.MILLISECONDS);
			fail();
		} catch (DeviceRTException e) {
			assertEquals(ExCode.PROCESS_TIMEOUT, e.getCode());
		}
	}

	@Test
	public void cancelEndsBlockingExecute() {
		echo = false;
		final EchoCommand command = new EchoCommand();
		new Thread(() -> {
			try {
				Thread.sleep(300);
			} catch (InterruptedException ignored) {
			}
			command.cancel();
		}).start();
		long t0 = System.currentTimeMillis();
		assertNull(channel.execute(command, 5, TimeUnit.SECONDS));
		if (System.currentTimeMillis() - t0 > 3000)
			fail("cancel did not end the wait");
	}

	@Test
	public void senderGivesBackTheVolumeWhenStoppedAtOnceOrUnableToPlay() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		channel.close();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		AudioSender sender = new AudioSender(RuntimeEnvironment.getApplication(), false, null,
				PhaseWaveMode.NOT_USED, ChannelWaveMode.NOT_USED, SignalUsage.NOT_USED, false, false, 0);
		sender.start();
		sender.stop();
		assertFalse(sender.isPlaying());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		ShadowAudioTrack.enableIllegalStateOnPlay(true);
		channel.open();
		channel.close();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void fskEncoderFillsExactlyItsEstimateAtAnOddPeriod() {
		// 8000 / 2400 gives 3 samples a zero bit.
		FskEncoder encoder = new FskEncoder(8000, 2400, 3400, (byte) -1, (byte) 0, false);
		byte[] data = { 0x0F };
		byte[] buffer = new byte[encoder.estimateLength(data)];
		assertEquals(buffer.length, encoder.encode(data, buffer, 0, true));
	}
}
