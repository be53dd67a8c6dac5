package com.newland.mobjack;

import android.content.Context;

import java.util.concurrent.TimeUnit;

/**
 * The audio-jack channel to the device: joins the modules to the audio layer (AudioSender out,
 * AudioRecord, ShortBufferQueue and the decoders in).
 * CONTRACT (skeleton, to be filled): see the method comments.
 */
public class DeviceChannel {

	/** Every frame the channel hears, as decoded. */
	public interface FrameListener {
		void onFrames(DecodeResult result);
	}

	public DeviceChannel(Context context) {
	}

	/** Starts the sender and the recorder. */
	public void open() {
	}

	/** Stops both and releases the audio. */
	public void close() {
	}

	/** Sends one payload as one frame (A5, length, payload, checksum, 5A). */
	public void send(byte[] payload) {
	}

	/** Hands every decoded result that the channel hears to the listener (null: none). */
	public void setFrameListener(FrameListener listener) {
	}

	/**
	 * Sends the command and waits for its first answer: returns it (final or a notification), null
	 * when the command is cancelled; throws DeviceRTException(ExCode.PROCESS_TIMEOUT) on timeout.
	 */
	public ModuleResponse execute(DeviceCommand<?> command, long timeout, TimeUnit unit) {
		return null;
	}

	/**
	 * Sends the command and returns at once; each answer (notifications, then the final one) goes to
	 * the callback, null when the command is cancelled, and a timeout as an exception.
	 */
	public void execute(DeviceCommand<?> command, long timeout, TimeUnit unit, AnswerCallback callback) {
	}

	/** Receives the answers of an asynchronous execute. */
	public interface AnswerCallback {
		/** An answer, or null on cancel; called until a final answer, null or an error. */
		void onAnswer(ModuleResponse response);

		void onError(RuntimeException error);
	}

	/** Ends the wait of the command. */
	void cancel(DeviceCommand<?> command) {
	}
}
