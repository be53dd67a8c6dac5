package com.newland.mobjack;

import android.content.Context;
import android.content.Intent;

import com.chinaums.umsbox.api.BoxDrvCallback;

import devicestub.CardReaderDevice;
import devicestub.Jack;
import devicestub.ShadowJackAudioTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The host's part: plug the reader in, load and open the driver, read the KSN, swipe a card, ask
 * for it with E1 02 and close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJackAudioTrack.class)
public class ReaderExample {

    @Test
    public void readCard() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent plug = new Intent("android.intent.action.HEADSET_PLUG");
        plug.putExtra("state", 1);
        plug.putExtra("microphone", 1);
        context.sendStickyBroadcast(plug);
        CardReaderDevice device = new CardReaderDevice("9876543210E0");
        Jack.plug(device);

        NLMobileMSRBoxDriver driver = new NLMobileMSRBoxDriver();
        driver.initDriver(context);
        System.out.println("open: " + driver.checkAndOpenDevice());
        System.out.println("KSN: " + MobileMSR.newInstance(context).getCSwiperKsn());

        final BlockingQueue<String> answers = new ArrayBlockingQueue<>(4);
        driver.register(new BoxDrvCallback() {
            public void onReceive(byte[] data) {
                answers.add("answer " + hex(data));
            }

            public void onError(int code, String message) {
                answers.add("error " + code + " " + message);
            }

            public void onTimeout() {
                answers.add("timeout");
            }
        });
        device.swipe(";6222021234567890123=2512?");
        System.out.println("send E1 02: " + driver.send(new byte[] { (byte) 0xE1, 0x02, 0, 0 }));
        System.out.println(answers.poll(5, TimeUnit.SECONDS));
        driver.closeDevice();
        Jack.unplug();
    }

    private static String hex(byte[] data) {
        StringBuilder s = new StringBuilder();
        for (byte b : data) {
            s.append(String.format("%02X", b));
        }
        return s.toString();
    }
}
