package com.newland.mobjack.inner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.chinaums.umsbox.api.BoxDrvCallback;
import com.lakala.cswiper3.CSwiperController;
import com.newland.mobjack.DeviceChannel;
import com.newland.mobjack.MobileMSR;

/**
 * The swiper controller that runs on DeviceChannel's audio layer. startCSwiper pings the device
 * (up to 3 times, 2000 ms apart) until its info frame comes, then waits 45 s for a swipe.
 * SwipeDataHandler reads every frame the channel hears and posts the Runnables below, which report
 * to the registered BoxDrvCallback: a card to onReceive, an error or a failed decode to onError, a
 * timeout or a cancel to onTimeout.
 */
public final class SwiperHostController extends MobileMSR {
	private static final Runnable NOTHING = () -> {};

	CSwiperController.CSwiperControllerState controllerState = CSwiperController.CSwiperControllerState.STATE_IDLE;
	HeadsetPlugMonitor headsetMonitor;
	HeadsetPlugMonitor retryTimer;
	int attempts;
	final DeviceChannel commandSender;
	boolean running;
	String ksn = "";
	boolean active;
	int mode;
	boolean headsetMode;
	private final Context appContext;
	private SwipeDataHandler dataHandler;
	private BoxDrvCallback callback;

	// The steps the callback has no method for
	final Runnable onWaitForDevice = NOTHING, onBeginWait = NOTHING, onReady = NOTHING, onReset = NOTHING,
			onStopped = NOTHING, onDecoding = NOTHING, onDecodeStart = NOTHING;

	final Runnable onCardReady = () -> {
		if (this.callback != null) {
			this.callback.onReceive(this.dataHandler.cardInfo.getRawData());
		}
	};

	final Runnable onCardError = () -> {
		if (this.callback != null) {
			this.callback.onError(this.dataHandler.lastError.code, this.dataHandler.lastError.message);
		}
	};

	final Runnable onDecoded = () -> {
		if (this.callback != null) {
			this.callback.onError(MobileMSR.ERROR, this.dataHandler.decodeResult.name());
		}
	};

	final Runnable onTimeout = () -> {
		if (this.callback != null) {
			this.callback.onTimeout();
		}
	};

	final Runnable onCancelled = onTimeout;

	public SwiperHostController(Context context) {
		this.appContext = context;
		this.commandSender = new DeviceChannel(context);
		this.commandSender.setFrameListener(result -> this.dataHandler.onPacket(result));
	}

	@Override
	public boolean isDevicePresent() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		return HeadsetPlugMonitor.isHeadsetWithMic(this.appContext.registerReceiver(null, filter));
	}

	@Override
	public int getCSwiperState() {
		return this.controllerState.ordinal();
	}

	/** Begins waiting for the device; refused while a session runs or with no headset plugged. */
	@Override
	public synchronized boolean startCSwiper() {
		if (this.controllerState != CSwiperController.CSwiperControllerState.STATE_IDLE || !isDevicePresent()) {
			return false;
		}
		this.running = true;
		this.attempts = 0;
		this.mode = 1;
		this.dataHandler = new SwipeDataHandler(this, this.appContext);
		this.headsetMonitor = new HeadsetPlugMonitor(this.dataHandler);
		this.retryTimer = new HeadsetPlugMonitor(this.dataHandler);
		this.commandSender.open();
		this.headsetMonitor.start();
		this.retryTimer.start();
		this.dataHandler.waitForDevice();
		this.dataHandler.pingDevice();
		return true;
	}

	@Override
	public synchronized void stopCSwiper() {
		if (this.controllerState == CSwiperController.CSwiperControllerState.STATE_IDLE) {
			return;
		}
		this.controllerState = CSwiperController.CSwiperControllerState.STATE_IDLE;
		this.retryTimer.stop();
		this.headsetMonitor.stop();
		this.commandSender.close();
	}

	/**
	 * Stops the session as stopCSwiper does and marks the controller not running; a later
	 * startCSwiper starts it again. This is not the shared instance of MobileMSR.
	 */
	@Override
	public void deleteCSwiper() {
		stopCSwiper();
		this.running = false;
	}

	/** The device answered: the pings stop. */
	void onDeviceInfoReceived() {
		this.active = true;
		this.retryTimer.schedule(3, -1L);
	}

	@Override
	public String getCSwiperKsn() {
		return this.ksn;
	}

	@Override
	public boolean sendCommand(byte[] data) {
		if (this.controllerState == CSwiperController.CSwiperControllerState.STATE_IDLE) {
			return false;
		}
		this.commandSender.send(data);
		return true;
	}

	@Override
	public void register(BoxDrvCallback callback) {
		this.callback = callback;
	}

	@Override
	public void unregister() {
		this.callback = null;
	}

	@Override
	protected BoxDrvCallback getDelegate() {
		return this.callback;
	}

	@Override
	protected void setDelegate(BoxDrvCallback callback) {
		this.callback = callback;
	}
}
