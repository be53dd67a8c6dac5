package com.newland.mobjack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.chinaums.umsbox.api.BoxDrvCallback;

import devicestub.CardReaderDevice;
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

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The audio-jack reader driver, run as the host runs it, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJackAudioTrack.class)
public class ReaderDriverTest implements BoxDrvCallback {
    private static final String KSN = "0123456789AB";
    private final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
    private Context context;
    private CardReaderDevice device;
    private final NLMobileMSRBoxDriver host = new NLMobileMSRBoxDriver();
    private MobileMSR msr;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        device = new CardReaderDevice(KSN);
        Jack.plug(device);
        host.initDriver(context);
    }

    @After
    public void tearDown() {
        if (msr != null) {
            msr.deleteCSwiper();
        }
        host.closeDevice();
        Jack.unplug();
    }

    private void plugHeadset() {
        Intent plug = new Intent("android.intent.action.HEADSET_PLUG");
        plug.putExtra("state", 1);
        plug.putExtra("microphone", 1);
        context.sendStickyBroadcast(plug);
    }

    private void open() {
        plugHeadset();
        assertTrue(host.checkAndOpenDevice());
        host.register(this);
    }

    private String next(int seconds) throws InterruptedException {
        return events.poll(seconds, TimeUnit.SECONDS);
    }

    public void onReceive(byte[] data) {
        StringBuilder s = new StringBuilder("receive ");
        for (byte b : data) {
            s.append(String.format("%02X", b));
        }
        events.add(s.toString());
    }

    public void onError(int code, String message) {
        events.add("error " + code);
    }

    public void onTimeout() {
        events.add("timeout");
    }

    @Test
    public void opensOnlyWithHeadsetAndReadsKsn() {
        assertFalse(host.checkAndOpenDevice());
        plugHeadset();
        assertTrue(host.checkAndOpenDevice());
        assertEquals(KSN, MobileMSR.newInstance(context).getCSwiperKsn());
    }

    @Test
    public void sendDeliversTheAnswer() throws Exception {
        open();
        device.swipe("6222=2512");
        assertTrue(host.send(new byte[] { (byte) 0xE1, 0x02, 0, 0 }));
        assertEquals("receive E102000A00" + "363232323D32353132", next(5));
        assertTrue(host.send(new byte[] { (byte) 0xE1, 0x10, 0, 0, 7 }));
        assertEquals("receive E110000100", next(5));
    }

    @Test
    public void closeRestoresVolumeAndReopens() throws Exception {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        open();
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        host.closeDevice();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(host.send(new byte[] { (byte) 0xE1, 0x10, 0, 0 }));
        open();
        assertTrue(host.send(new byte[] { (byte) 0xE1, 0x10, 0, 0 }));
        assertEquals("receive E110000100", next(5));
    }

    @Test
    public void audioThatCannotPlayEndsTheOpenAndGivesBackTheVolume() throws Exception {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ShadowAudioTrack.enableIllegalStateOnPlay(true);
        device.answering = false;
        plugHeadset();
        // On its own thread, since a sender left busy would keep the open waiting for ever.
        final boolean[] opened = { true };
        Thread open = new Thread(() -> opened[0] = host.checkAndOpenDevice());
        open.setDaemon(true);
        open.start();
        open.join(15000);
        assertFalse(open.isAlive() || opened[0]);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void sendBeforeOpenIsRefused() {
        assertFalse(host.send(new byte[] { (byte) 0xE1, 0x10, 0, 0 }));
        msr = MobileMSR.newInstance(context);
        assertFalse(msr.sendCommand(new byte[] { (byte) 0xE1, 0x10, 0, 0 }));
    }

    @Test
    public void silentDeviceFailsToOpenAfterRetries() {
        device.answering = false;
        plugHeadset();
        assertFalse(host.checkAndOpenDevice());
        assertTrue(device.heardCount(0xD0, 0x3D) >= 3);
    }

    @Test
    public void cardRequestIsResentUntilAnswered() throws Exception {
        open();
        device.answering = false;
        assertTrue(host.send(new byte[] { (byte) 0xE1, 0x02, 0, 0 }));
        while (device.heardCount(0xE1, 0x02) < 2) {
            Thread.sleep(50);
        }
        device.answering = true;
        // no card swiped: the all-zero answer comes as the fixed status answer
        assertEquals("receive E102930000", next(3));
    }

    @Test
    public void unansweredCommandTimesOutAfterResends() throws Exception {
        plugHeadset();
        msr = MobileMSR.newInstance(context);
        assertTrue(msr.startCSwiper());
        msr.register(this);
        device.answering = false;
        assertTrue(msr.sendCommand(new byte[] { (byte) 0xE1, 0x04, 0, 0 }));
        assertEquals("timeout", next(12));
        assertEquals(10, device.heardCount(0xE1, 0x04));
    }

    @Test
    public void otherCommandTimesOutAfter7000Ms() throws Exception {
        open();
        device.answering = false;
        long start = System.currentTimeMillis();
        assertTrue(host.send(new byte[] { (byte) 0xE1, 0x10, 0, 0 }));
        assertEquals("timeout", next(10));
        assertTrue(System.currentTimeMillis() - start >= 6500);
        assertEquals(1, device.heardCount(0xE1, 0x10));
    }

    @Test
    public void decodeFailureIsReportedAsError() throws Exception {
        open();
        device.corrupt = true;
        assertTrue(host.send(new byte[] { (byte) 0xE1, 0x10, 0, 0 }));
        assertEquals("error " + MobileMSR.ERROR_FAIL_TO_START, next(5));
    }
}
