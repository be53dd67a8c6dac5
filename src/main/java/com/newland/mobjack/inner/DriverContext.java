package com.newland.mobjack.inner;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;

import com.newland.mobjack.MobileMSR;

/**
 * State shared by the driver, capture loop and scheduler: the KSN, the bytes a reply must match,
 * and the resend and retry counters.
 */
final class DriverContext {
    volatile String ksn;
    String version;
    ReaderError error;
    boolean ksnReady;
    int errorCount;
    boolean sendReady;
    boolean waitingAck;
    int stepCount;
    public byte seqNumber;
    byte expectedCmd;
    byte expectedSub;
    byte[] response;
    final CSwiperDriver driver;
    private Context context;

    public DriverContext(CSwiperDriver driver, Context context) {
        this.ksnReady = false;
        this.errorCount = 0;
        this.sendReady = false;
        this.waitingAck = false;
        this.stepCount = 0;
        this.seqNumber = 0;
        this.driver = driver;
        this.ksn = "";
        this.version = "";
        this.response = null;
        this.context = context;
    }

    public void setStateBusy() {
        driver.state = 3;
    }

    public void scheduleAnswerTimeout() {
        driver.monitor.post(2, 7000L);
    }

    public void scheduleRetry(long delay) {
        scheduleAt(3, delay);
    }

    public void scheduleCommand(int type, int delay) {
        driver.monitor.post(type, delay);
    }

    private void scheduleAt(int type, long time) {
        driver.monitor.post(type, time);
    }

    /**
     * Each call counts one retry. Calls 1 to 3 resend the KSN request 2000 ms apart; the fourth
     * call without a KSN stops the driver.
     */
    public void retryKsnRequest() {
        driver.retries++;
        if (ksnReady) {
            return;
        }
        if (driver.retries > 3) {
            stopDriver();
            return;
        }
        int retries = driver.retries;
        String model = Build.MODEL;
        // some handset models need a different last byte in the KSN request
        if (!model.equalsIgnoreCase("ME525+") && !model.equalsIgnoreCase("MB525") && !model.equalsIgnoreCase("ME722") && !model.equalsIgnoreCase("ME811") && !model.equalsIgnoreCase("K-Touch T789") && !model.equalsIgnoreCase("K-Touch S5t") && !model.equalsIgnoreCase("GN136T") && !model.equalsIgnoreCase("GN168T") && !model.equalsIgnoreCase("8185") && !model.equalsIgnoreCase("8085") && !model.equalsIgnoreCase("8720") && !model.equalsIgnoreCase("GT-I9508")) {
            if (model.equalsIgnoreCase("MI 2") || model.equalsIgnoreCase("MI 2S")) {
                driver.sender.encode(new byte[] { (byte) 0xD0, 0x3D, 0x00, 0x01, 0x08 });
            } else {
                driver.sender.encode(new byte[] { (byte) 0xD0, 0x3D, 0x00, 0x01, 0x00 });
            }
        } else {
            driver.sender.encode(new byte[] { (byte) 0xD0, 0x3D, 0x00, 0x01, 0x01 });
        }
        driver.retries = retries;
        scheduleRetry(2000);
    }

    public void setStateReady() {
        driver.state = 1;
    }

    public void stopDriver() {
        driver.stopCSwiper();
    }

    /**
     * Sending is re-enabled on any error. Codes are folded to the MobileMSR values: -3 stays, any
     * other code above -4 becomes -2, and lower codes become -3 if their ReaderError message
     * equals the text below, else -1. A null error becomes -1.
     */
    public void onError(ReaderError error) {
        sendReady = true;
        if (error == null) {
            error = new ReaderError(CSwiperDriver.ERROR, "unknown error");
        } else if (error.code == CSwiperDriver.ERROR_FAIL_TO_GET_KSN) {
            // keep the missing-KSN code as it is
        } else if (error.code > -4) {
            error.code = CSwiperDriver.ERROR_FAIL_TO_START;
        } else if ("KSN/密钥尚未设置".equals(ReaderError.fromCode((byte) error.code).message)) {
            error.code = CSwiperDriver.ERROR_FAIL_TO_GET_KSN;
        } else {
            error.code = CSwiperDriver.ERROR;
        }
        this.error = error;
        driver.reportError();
    }

    protected void onResponse(byte[] response) {
        this.response = response;
        driver.reportReceive();
    }

    public void onTimeout() {
        sendReady = true;
        driver.reportTimeout();
    }

    /**
     * Runs when a resend timer fires and does nothing once a reply has cleared waitingAck. Type 4
     * resends up to 9 times and type 5 up to 19, 800 ms apart, before reporting a timeout: 10 x
     * 800 = 8000 ms and 20 x 800 = 16000 ms. Any other type just stops waiting.
     */
    public void resendCommand(int type) {
        if (waitingAck) {
            int limit;
            int time;
            if (type == 4) {
                limit = 9;
                time = 800;
            } else if (type == 5) {
                limit = 19;
                time = 800;
            } else {
                waitingAck = false;
                stepCount = 0;
                return;
            }

            if (stepCount < limit) {
                driver.sender.encode(driver.lastCommand);
                scheduleAt(type, time);
                stepCount++;
                return;
            }

            waitingAck = false;
            stepCount = 0;
            onTimeout();
        }
    }

    /**
     * Frames under 6 bytes are ignored. For sub-type 55 or 58, the 4-character version sits at
     * bytes 9-12 and the 6-byte KSN at 13-18, giving 12 hex digits. A frame under 21 bytes still
     * marks the KSN ready but leaves it empty, which getCSwiperKsn treats as no answer yet.
     */
    private void parseKsn(byte[] response) {
        if (response == null) {
            return;
        }
        if (response.length < 6) {
            return;
        }
        String ksn = "";
        int offset = 9;

        switch (response[5]) {
            case 55:
            case 58:
                if (response.length >= 21) {
                    // Each byte is formatted as an upper-cased character.
                    version = String.format("%C%C%C%C", response[offset++], response[offset++], response[offset++], response[offset++]);
                    ksn = String.format("%02X%02X%02X%02X%02X%02X", response[offset++], response[offset++], response[offset++], response[offset++], response[offset++], response[offset++]);
                    System.out.println("Ver:" + version + "\n" + "ksn:" + ksn);
                    System.out.println("SDK:" + MobileMSR.NLMSR_SDK_VERSION);
                }
                ksnReady = true;
                sendReady = true;
                this.ksn = ksn;
                return;
            default:
                return;
        }
    }

    public void onAck() {
    }

    /**
     * A failed decode is acted on only outside auto-close mode. Status -2 raises
     * ReaderError.FAILURE, and every fourth failure sends the command below and restarts the
     * count.
     */
    public void onPacket(DecodeResult result) {
        if (result.getStatus() != 0) {
            if (!driver.autoClose) {
                switch (result.getStatus()) {
                    case -2:
                        onError(ReaderError.FAILURE);
                        break;
                }
                if (result.status == 0) {
                    errorCount = 0;
                } else {
                    errorCount++;
                    if (errorCount > 3) {
                        driver.sender.encode(new byte[] { (byte) 0xD0, 0x3E, 0x00, 0x01, 0x03 });
                        this.errorCount = 0;
                    }
                }
            }
            return;
        }
        for (int index = 0; index < result.frameCount(); index++) {
            byte[] frame = result.getFrame(index);
            if (frame == null) {
                break;
            }
            if (frame.length < 6) {
                continue;
            }

            // Byte 4 holds the command and byte 5 the sub-type. An MI 2 accepts only sub-type 55
            // as its KSN reply, and every other model only 58.
            if (frame[4] == (byte) 0xD0 && (frame[5] == 58 || frame[5] == 55)) {
                if ((Build.MODEL.equalsIgnoreCase("MI 2") && frame[5] == 55) || (!Build.MODEL.equalsIgnoreCase("MI 2") && frame[5] == 58)) {
                    driver.cancelTimeout();
                    parseKsn(frame);
                    if (result.mode == 1 && !Build.MODEL.equalsIgnoreCase("MI 2")) {
                        driver.sender.encode(new byte[] { (byte) 0xD0, 0x3E, 0x00, 0x01, 0x03 });
                    }
                }
            } else if ((frame[4] == expectedCmd) && (frame[5] == expectedSub) && (frame[1] == seqNumber)) {
                // A reply to the last command reposts message 2 with -1. seqNumber then advances
                // by one as a byte, so 127 becomes -128 and -1 becomes 0.
                scheduleAt(2, -1);
                if (seqNumber == -1) {
                    seqNumber = 0;
                } else {
                    seqNumber++;
                }
                sendReady = true;
                if (frame[4] == (byte) 0xE1 && frame[5] == 0x02) {
                    waitingAck = false;
                    stepCount = 0;
                    // an all-zero answer is reported as a fixed status response
                    if (frame.length > 13 && frame[6] == 0 && frame[9] == 0 && frame[10] == 0 && frame[11] == 0 && frame[12] == 0 && frame[13] == 0) {
                        byte[] cardInfo = new byte[] { (byte) 0xE1, 0x02, (byte) 0x93, 0x00, 0x00 };
                        onResponse(cardInfo);
                        return;
                    }
                } else if (frame[4] == (byte) 0xE1 && frame[5] == 0x04) {
                    waitingAck = false;
                    stepCount = 0;
                }
                // The payload starts at byte 4 and is six bytes shorter than the frame. For
                // example, a 20-byte frame gives bytes 4-17, and a 6-byte frame gives an empty
                // payload.
                byte[] response = new byte[frame.length - 6];
                System.arraycopy(frame, 4, response, 0, response.length);
                onResponse(response);
            }
        }
    }

    public boolean isDebug() {
        return false;
    }

    public String getAppFilesDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/files";
    }

    public AudioManager getAudioManager() {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public Context getContext() {
        return context;
    }
}
