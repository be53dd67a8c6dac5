package com.newland.mobjack.inner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.newland.mobjack.MobileMSR;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Audio-jack reader driver. state 0 means stopped, and sessions only begin from it. startSession
 * sets 2, or 1 once a type-0 reader is ready.
 */
public final class CSwiperDriver extends MobileMSR {
    private BoxDrvCallback callback;
    private SessionScheduler scheduler;
    private Context appContext;
    private CaptureSession session;
    private ShortArrayPool pool;
    private int readerType = 1;
    DriverContext context = null;
    DeviceMonitor monitor;
    boolean autoClose = false;
    int state = 0;
    int retries = 0;
    public byte[] lastCommand;
    ToneSender sender;
    private Timer timeoutTimer = null;
    private TimerTask timeoutTask = null;

    /**
     * Only types 0 and 1 are accepted. Only type 1 gets a ToneSender, and sendCommand needs one.
     */
    private CSwiperDriver(Context context, int type) {
        if ((type != 0) && (type != 1)) {
            throw new IllegalStateException("Reader Type Error");
        }
        this.readerType = type;
        this.appContext = context;
        this.context = new DriverContext(this, context);

        initialize();
    }

    @Override
    public void register(BoxDrvCallback callback) {
        this.callback = callback;
    }

    @Override
    public void unregister() {
        this.callback = null;
    }

    private void initialize() {
        if (context.isDebug()) {
            System.out.println("MANUFACTURER: " + Build.MANUFACTURER);
            System.out.println("BRAND       : " + Build.BRAND);
            System.out.println("PRODUCT     : " + Build.PRODUCT);
            System.out.println("MODEL       : " + Build.MODEL);
            System.out.println("BOARD       : " + Build.BOARD);
            System.out.println("DEVICE      : " + Build.DEVICE);
            System.out.println("DISPLAY     : " + Build.DISPLAY);
        }

        state = 0;

        pool = new ShortArrayPool();
        scheduler = new SessionScheduler(context, pool);
        monitor = new DeviceMonitor(context);

        if (readerType == 0) {
            session = new SignalReader(context, pool);
        } else {
            session = new AudioCapture(context, pool);
            sender = new ToneSender(context);
        }
    }

    public CSwiperDriver(Context context) {
        this(context, 1);
    }

    @Override
    protected BoxDrvCallback getDelegate() {
        return this.callback;
    }

    @Override
    protected void setDelegate(BoxDrvCallback callback) {
        this.callback = callback;
    }

    @Override
    public void deleteCSwiper() {
        stopCSwiper();
        super.deleteCSwiper();
    }

    @Override
    public int getCSwiperState() {
        return state;
    }

    /**
     * Opens the reader by fetching the KSN in auto-close mode. An empty KSN counts as failure.
     */
    @Override
    public boolean startCSwiper() {
        context.ksn = "";
        autoClose = true;
        String ksn = getCSwiperKsn();
        autoClose = false;
        if (ksn == null || ksn.equals("")) {
            return false;
        }
        return true;
    }

    /**
     * Refuses unless stopped. Without a plugged headset the driver is stopped again and nothing
     * starts.
     */
    private boolean beginSession(boolean auto) {
        if (state != 0) {
            return false;
        }
        context.ksn = "";
        autoClose = auto;

        monitor.start();
        if (!isDevicePresent()) {
            context.stopDriver();
            return false;
        }

        if (!autoClose) {
            context.setStateBusy();
        }

        return startSession();
    }

    @Override
    public boolean sendCommand(byte[] command) {
        // Refuses while an earlier command is still unanswered (sendReady false) or no sender is
        // running.
        if (!context.sendReady || sender == null || !sender.isRunning()) {
            System.out.println("driverContext.bSendFlag = " + context.sendReady);
            return false;
        }

        context.sendReady = false;
        sender.encode(command);
        // A reply is matched on these first two bytes plus seqNumber. The command needs at least
        // two bytes.
        context.expectedCmd = command[0];
        context.expectedSub = command[1];
        pool.clear();

        // These two command kinds keep a copy that resendCommand repeats every 800 ms until
        // answered. Other commands post message 2 at 7000 ms instead.
        if ((command[0] == (byte) 0xE1) && (command[1] == 0x02)) {
            lastCommand = new byte[command.length];
            System.arraycopy(command, 0, lastCommand, 0, command.length);
            context.scheduleCommand(5, 800);
            context.waitingAck = true;
            context.stepCount = 0;
        } else if ((command[0] == (byte) 0xE1) && (command[1] == 0x04)) {
            lastCommand = new byte[command.length];
            System.arraycopy(command, 0, lastCommand, 0, command.length);
            context.scheduleCommand(4, 800);
            context.waitingAck = true;
            context.stepCount = 0;
        } else {
            context.scheduleAnswerTimeout();
        }
        return true;
    }

    /**
     * Type 1 arms the 7000 ms timeout and starts the tone sender, with the first KSN retry due in
     * 2000 ms. Type 0 only listens and is ready at once.
     */
    private boolean startSession() {
        if (state == 2 || state == 1) {
            return false;
        }

        state = 2;
        retries = 0;

        if (readerType == 1) {
            scheduleTimeout(autoClose);

            pool.clear();
            scheduler.start();
            session.start();
            sender.start();
            context.scheduleRetry(2000);
        } else {
            pool.clear();
            scheduler.start();
            session.start();
            context.setStateReady();
        }
        return true;
    }

    @Override
    public void stopCSwiper() {
        if (state == 0) {
            return;
        }

        // In auto-close mode state drops to 0 before cleanup, otherwise only after it.
        if (autoClose) {
            state = 0;
        }

        cancelTimeout();
        context.ksnReady = false;
        context.sendReady = false;
        context.waitingAck = false;
        context.stepCount = 0;

        session.stop();
        monitor.stop();

        if (sender != null && sender.isRunning()) {
            sender.stop();
        }

        if (scheduler.isActive()) {
            scheduler.stop();
        }

        if (!autoClose) {
            state = 0;
        }

    }

    @Override
    public boolean isDevicePresent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // With a null receiver this only reads the sticky headset-plug broadcast and registers
        // nothing.
        Intent intent = this.appContext.registerReceiver(null, filter);
        return HeadsetPlugMonitor.isHeadsetWithMic(intent);
    }

    @Override
    public String getCSwiperKsn() {
        // Blocks the caller until a KSN arrives, or until the driver has stopped and its scheduler
        // and sender are idle. An empty string means no KSN.
        if (beginSession(true)) {
            while (true) {
                if (!"".equals(context.ksn)) {
                    return context.ksn;
                }
                if (state == 0 && scheduler.isIdle() && sender.isIdle()) {
                    System.out.println("release all audio res ...");
                    break;
                }
            }
        }
        return context.ksn;
    }

    /**
     * Replaces any pending timeout. The new one fires once after 7000 ms.
     */
    private void scheduleTimeout(boolean auto) {
        if (timeoutTimer != null) {
            cancelTimeout();
        }
        timeoutTimer = new Timer();
        timeoutTask = new ScheduledTimeout(this, auto);

        timeoutTimer.schedule(timeoutTask, 7000);
    }

    /**
     * The timer is released only if the task had not yet run.
     */
    final void cancelTimeout() {
        if (timeoutTask != null) {
            if (timeoutTask.cancel()) {
                timeoutTimer.purge();
                timeoutTimer.cancel();
                timeoutTimer = null;
                timeoutTask = null;
            }
        }
    }

    /**
     * The error is cleared after delivery, even with no callback registered.
     */
    final void reportError() {
        if (this.callback != null) {
            this.callback.onError(context.error.code, context.error.message);
        }
        context.error = null;
    }

    final void reportReceive() {
        if (this.callback != null) {
            this.callback.onReceive(context.response);
        }
        context.response = null;
    }

    final void reportTimeout() {
        if (this.callback != null) {
            this.callback.onTimeout();
        }
    }
}
