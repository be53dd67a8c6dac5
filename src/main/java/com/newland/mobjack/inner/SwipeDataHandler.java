/*
 * Turns packets from the card reader into state changes and callbacks on SwiperHostController.
 * onPacket reads each frame's command byte at index 3. Device-information replies go to
 * parseResponse, which stores the KSN and may start recording; card frames are parsed into a
 * CardInfo; failure frames become decode results or errors. Results are left in fields such as
 * cardInfo, lastError and decodeResult, and then the owner's matching Runnable is posted through
 * the Handler.
 */
package com.newland.mobjack.inner;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Handler;

import com.lakala.cswiper3.CSwiperController;
import com.newland.mobjack.MobileMSR;

final class SwipeDataHandler {
	private Context context;
	private Handler handler;
	final SwiperHostController owner;
	int statusCode;
	byte[] pendingCommand;
	boolean recordingStarted;
	CardInfo cardInfo;
	int failureCount;
	ReaderError lastError;
	CSwiperController.DecodeResult decodeResult;
	String ksn;

	public SwipeDataHandler(SwiperHostController owner, Context context) {
		this.owner = owner;
		ksn = "";
		statusCode = 0;
		cardInfo = null;
		pendingCommand = null;

		recordingStarted = false;
		failureCount = 0;
		this.context = context;
		// The no-argument Handler binds to the Looper of the constructing thread, so posted
		// callbacks run on that thread.
		handler = new Handler();
	}

	public void waitForDevice() {
		this.owner.controllerState = CSwiperController.CSwiperControllerState.STATE_WAITING_FOR_DEVICE;
		handler.post(owner.onWaitForDevice);
	}

	public void beginSwipeWait() {
		cardInfo = null;
		this.handler.post(this.owner.onBeginWait);
		// Arms a cancel that fires after 45000 ms unless a later schedule on the same monitor
		// replaces it.
		this.owner.headsetMonitor.schedule(1, 45000);
	}

	public void scheduleRetry(long delay) {
		// Action code 3 is the one HeadsetPlugMonitor.pollLoop dispatches to pingDevice, so this
		// calls pingDevice again after the delay.
		this.owner.retryTimer.schedule(3, delay);
	}

	/**
	 * Each call counts one attempt. Once recording has started it does nothing and schedules no
	 * retry, which ends the chain. Otherwise the first three attempts send commands about 2 s
	 * apart, and the fourth call leads to onSwipeTimeout.
	 */
	public void pingDevice() {
		this.owner.attempts += 1;

		if (!this.recordingStarted) {
			if (this.owner.attempts > 3) {
				onSwipeTimeout();
			} else {
				int previous = this.owner.attempts;

				// These models only get the plain command, whatever the attempt
				if ((android.os.Build.MODEL.equalsIgnoreCase(""))
						|| (android.os.Build.MODEL.equalsIgnoreCase(""))
						|| (android.os.Build.MODEL.equalsIgnoreCase(""))
						|| (android.os.Build.MODEL.equalsIgnoreCase(""))
						|| (android.os.Build.MODEL.equalsIgnoreCase("K-Touch T789"))
						|| (android.os.Build.MODEL.equalsIgnoreCase("K-Touch S5t"))
						|| (android.os.Build.MODEL.equalsIgnoreCase("8085"))
						|| (android.os.Build.MODEL.equalsIgnoreCase("8720"))
						|| (android.os.Build.MODEL.equalsIgnoreCase(""))
						|| (android.os.Build.MODEL.equalsIgnoreCase(""))
						|| (android.os.Build.MODEL.equalsIgnoreCase("8185"))
						|| (android.os.Build.MODEL.equalsIgnoreCase(""))
						|| (android.os.Build.MODEL.equalsIgnoreCase("Coolpad8198T"))
						|| (android.os.Build.MODEL.equalsIgnoreCase("Coolpad8908")))
				{
					this.owner.commandSender.send(new byte[0]);
				} else if ((android.os.Build.MODEL
						.equalsIgnoreCase(""))
						|| (android.os.Build.MODEL
								.equalsIgnoreCase("")))
				{
					this.owner.commandSender.send(new byte[0]);
				} else if (this.owner.attempts == 1) {
					this.owner.commandSender.send(new byte[]{61, 0});
				} else if (this.owner.attempts == 2) {
					this.owner.commandSender.send(new byte[]{61, 0});
				} else if (this.owner.attempts == 3) {
					this.owner.commandSender.send(new byte[0]);
				}
				this.owner.attempts = previous;

				scheduleRetry(2000L);
			}
		}
	}

	private void scheduleAction(int type, long timeout) {
		this.owner.headsetMonitor.schedule(type, timeout);
	}

	public void notifyReady() {
		if (!this.owner.running) {
			return;
		}

		this.handler.post(this.owner.onReady);
	}

	/**
	 * The KSN is cleared and the swiper stopped even when the owner is not running; only the
	 * callbacks are skipped.
	 */
	public void reset() {
		this.owner.ksn = "";
		this.owner.active = false;
		this.owner.stopCSwiper();

		if (!this.owner.running) {
			return;
		}

		this.handler.post(this.owner.onReset);
		this.handler.post(this.owner.onStopped);
	}

	public void startRecording() {
		this.owner.mode = 1;
		this.owner.controllerState = CSwiperController.CSwiperControllerState.STATE_RECORDING;

		beginSwipeWait();
	}

	public void onSwipeTimeout() {
		this.owner.stopCSwiper();

		if (!this.owner.running) {
			return;
		}

		this.handler.post(this.owner.onTimeout);
	}

	/**
	 * Always stops the swiper first and, unlike onSwipeTimeout, posts onCardError whether or not
	 * the owner is running.
	 */
	public void onError(ReaderError error) {
		this.owner.stopCSwiper();

		if (error == null) {
			error = new ReaderError(MobileMSR.ERROR, "unknown error");
		} else {
			// A copy, so that the shared constants keep their codes.
			error = new ReaderError(error.code, error.message);
			if (error.code == MobileMSR.ERROR_FAIL_TO_GET_KSN) {
				// keep the missing-KSN code as it is
			} else if (error.code > -4) {
				error.code = MobileMSR.ERROR_FAIL_TO_START;
			} else {
				if ("".equals(ReaderError.fromStatus((byte) error.code).description)) {
					error.code = MobileMSR.ERROR_FAIL_TO_GET_KSN;
				} else {
					error.code = MobileMSR.ERROR;
				}
			}
		}

		this.lastError = error;
		this.handler.post(this.owner.onCardError);
	}

	protected void onDecodeResult(CSwiperController.DecodeResult result) {
		// In headset mode, results are dropped while ksn still holds the value set in the
		// constructor.
		if ((this.owner.headsetMode) && ("".equals(this.ksn))) {
			return;
		}
		this.decodeResult = result;
		this.handler.post(this.owner.onDecoded);
	}

	public void onCancel() {
		this.owner.stopCSwiper();
		this.handler.post(this.owner.onCancelled);
	}

	public void onCardInfo(CardInfo info) {
		this.owner.stopCSwiper();
		this.cardInfo = info;
		this.handler.post(this.owner.onCardReady);
	}

	/**
	 * For command 58, byte 4 holds the status in its low six bits and bytes 5 to 12 give the KSN.
	 * For 59, the KSN is bytes 17 to 24. The minimum lengths of 15 and 27 keep those reads in
	 * range, and other commands return before ksn is touched.
	 */
	private void parseResponse(byte[] response) {
		System.out.println("");
		if ((response == null) || (response.length < 4)) {
			return;
		}

		String value = "";
		switch (response[3]) {
		case 58: {
			if (response.length < 15) {
				break;
			}
			int i = 4;
			byte detectMode = response[i];
			this.statusCode = (response[i] & 0x3F);

			i++;
			value = String.format("", response[i++], response[i++], response[i++], response[i++], response[i++], response[i++], response[i++], response[i++]);

			System.out.println(detectMode + "\n" + "" + value);
			System.out.println("SDK:3.2.0");
			break;
		}
		case 59: {
			if (response.length < 27) {
				break;
			}
			int i = 17;
			value = String.format("", response[i++], response[i++], response[i++], response[i++], response[i++], response[i++], response[i++], response[i++]);

			break;
		}
		default:
			return;
		}
		this.ksn = value;
		this.owner.ksn = value;
		// With owner mode 0 only the KSN is stored. Otherwise recording starts at most once per
		// handler outside headset mode, and headset mode stops the swiper.
		if (this.owner.mode == 0) {
			return;
		}

		if (!this.owner.headsetMode) {
			if (!this.recordingStarted) {
				this.recordingStarted = true;
				startRecording();
			}
		} else {
			this.owner.stopCSwiper();
		}
	}

	/**
	 * Reads data[offset] through data[offset + 7]; the caller must make sure those bytes exist.
	 */
	private String bytesToHex(byte[] data, int offset, int length) {
		int i = offset;
		return String
				.format("", data[i++], data[i++], data[i++], data[i++], data[i++], data[i++], data[i++], data[i++]);
	}

	public void onPacket(com.newland.mobjack.DecodeResult response) {
		// A packet with a non-zero status is not parsed. Outside headset mode, every fourth
		// counted failure sends a command and restarts the count.
		if (response.getStatus() != 0) {
			if (!this.owner.headsetMode) {
				if (response.getStatus() == 0) {
					this.failureCount = 0;
				} else {
					this.failureCount += 1;
					if (this.failureCount > 3) {
						this.owner.commandSender.send(new byte[0]);
						this.failureCount = 0;
					}
				}
			}
			return;
		}

		// Frames are handled in order until a null frame. A return inside the switch drops any
		// frames left in the packet.
		for (int index = 0; index < response.getFrameCount(); index++) {
			byte[] data = response.getFrame(index);
			if (data == null) {
				break;
			}
			switch (data[3]) {
			case 58:
			case 59:
				if (data[3] == 58) {
					int status = data[4] & 0x3F;
					// A status from 40 to 45 in a 58 reply ends handling of the whole packet
					// before the owner hears of the device info.
					if ((status >= 40) && (status <= 45)) {
						return;
					}
				}

				this.owner.onDeviceInfoReceived();
				// && binds tighter than ||, so band 1 outside headset mode counts as one
				// alternative. When any alternative holds, a command goes out and the thread
				// pauses 200 ms before parsing.
				if (android.os.Build.MODEL.equalsIgnoreCase("")
						|| android.os.Build.MODEL.equalsIgnoreCase("")
						|| (response.band == 1) && (!this.owner.headsetMode)) {
					this.owner.commandSender.send(new byte[0]);
					try {
						Thread.sleep(200L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				parseResponse(data);
				break;
			case 93:
				notifyDecodeStart();
				this.owner.controllerState = CSwiperController.CSwiperControllerState.STATE_DECODING;
				this.handler.post(this.owner.onDecoding);
				this.cardInfo = new CardInfo();

				// A delay of -1 disarms the monitor, so the 45-second cancel armed by
				// beginSwipeWait cannot fire while the card is parsed.
				scheduleAction(2, -1L);
				// From byte 5 the frame holds an 8-byte serial and 8 extra bytes; when the extra
				// bytes are all FF, the next 8 bytes replace them. Then come the total-length and
				// card-number-length bytes, the card fields and the raw data.
				int i = 5;
				if (data.length < i + 16) {
					onError(ReaderError.LENGTH_MISMATCH);

					return;
				}

				String serialNumber = bytesToHex(data, i, 8);
				i += 8;
				String extra = String.format("", data[i++], data[i++], data[i++], data[i++], data[i++], data[i++], data[i++], data[i++]);

				if ("FFFFFFFFFFFFFFFF".equals(extra)) {
					if (data.length < i + 8) {
						onError(ReaderError.LENGTH_MISMATCH);

						return;
					}
					extra = String.format("", data[i++], data[i++], data[i++], data[i++], data[i++], data[i++], data[i++], data[i++]);
				}

				this.cardInfo.setExtraData(extra);
				if (data.length < i + 2) {
					onError(ReaderError.LENGTH_MISMATCH);

					return;
				}

				int totalLength = data[i++] & 0xFF;
				int cardNoLen = data[i++] & 0xFF;
				// The declared size is the big-endian length in bytes 1 and 2 plus 5: bytes 0x00
				// 0x30 give 53, which must not exceed the array.
				int total = ((data[1] & 0xFF) << 8 | data[2] & 0xFF) + 5;
				if (total > data.length) {
					onError(ReaderError.LENGTH_MISMATCH);

					return;
				}
				this.cardInfo.setTotalLength(totalLength);
				try {
					// Reads (cardNoLen - 4) / 2 bytes for the prefix, so cardNoLen 10 reads 3
					// bytes. Two more bytes go to the suffix and two to track2. A read past the
					// end is caught and printed.
					int size = (cardNoLen - 4) / 2;
					StringBuffer buffer = new StringBuffer();
					for (int j = 0; j < size; j++) {
						buffer.append(String.format("", data[i++]));
					}

					if (buffer.toString().length() == 8) {
						this.cardInfo.setCardNumber(buffer.toString().substring(0, 6));
					} else {
						this.cardInfo.setCardNumber(buffer.toString());
					}
					this.cardInfo.setLastFour(String.format("", data[i++], data[i++]));
					this.cardInfo.setTrack2(String.format("", data[i++], data[i++]));
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (data.length < i + 3) {
					onError(ReaderError.LENGTH_MISMATCH);

					return;
				}
				int sequenceNo = data[i++] & 0xFF;
				int cardType = data[i++] & 0xFF;
				int serviceCode = data[i++] & 0xFF;
				if ((serviceCode == 255) || (cardType == 255)) {
					onDecodeResult(CSwiperController.DecodeResult.DECODE_SWIPE_FAIL);

					return;
				}
				// Raw data runs from the current index to two bytes before the declared end: total
				// 53 with i at 40 gives 11 bytes.
				int rawLen = total - i - 2;
				if (rawLen < 0) {
					onError(ReaderError.LENGTH_MISMATCH);

					return;
				}
				byte[] rawData = new byte[rawLen];
				System.arraycopy(data, i, rawData, 0, rawLen);
				if (this.cardInfo == null) {
					this.cardInfo = new CardInfo();
				}
				this.cardInfo.setMode(32);
				this.cardInfo.setRawData(rawData);
				this.cardInfo.setSerialNumber(serialNumber);
				this.cardInfo.setSequenceNo(sequenceNo);
				this.cardInfo.setCardType(cardType);
				this.cardInfo.setServiceCode(serviceCode);
				onCardInfo(this.cardInfo);
				break;
			case 94:
				notifyDecodeStart();
				this.owner.controllerState = CSwiperController.CSwiperControllerState.STATE_DECODING;
				this.handler.post(this.owner.onDecoding);
				onDecodeResult(CSwiperController.DecodeResult.DECODE_SWIPE_FAIL);

				break;
			case 90:
				notifyDecodeStart();
				this.owner.controllerState = CSwiperController.CSwiperControllerState.STATE_DECODING;
				this.handler.post(this.owner.onDecoding);
				// Status 33 counts as a failed swipe; any other status byte is mapped to an error
				// through ReaderError.fromStatus.
				if (data[4] == 33) onDecodeResult(CSwiperController.DecodeResult.DECODE_SWIPE_FAIL);
					else onError(ReaderError.fromStatus(data[4]));
				break;
			}
		}
	}

	public String getDataDirPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + this.context.getPackageName() + "/files";
	}

	public boolean isDeviceBusy() {
		return false;
	}

	public AudioManager getAudioManager() {
		return (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

	public Context getContext() {
		return this.context;
	}

	public void onIdle() {}

	protected void notifyDecodeStart() {
		this.handler.post(this.owner.onDecodeStart);
	}
}
