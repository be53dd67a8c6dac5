package com.newland.mobjack;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.newland.me11.mtype.DeviceOutofLineException;
import com.newland.me11.mtype.DeviceRTException;
import com.newland.me11.mtype.common.ExCode;
import com.newland.me11.mtype.log.DeviceLogger;
import com.newland.me11.mtype.log.DeviceLoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * The audio-jack channel to the device: joins the modules to the audio layer. Out, each payload
 * goes as one frame (A5, length, payload, checksum, 5A) through AudioSender; in, an AudioRecord
 * thread fills a ShortBufferQueue, and a decode thread finds each answer with findSync and
 * checkTail, decodes it with decodeByMode and hands every frame's payload to the command waiting
 * for it (the one whose instruction code it starts with).
 */
public class DeviceChannel {

	/** Every frame the channel hears, as decoded. */
	public interface FrameListener {
		void onFrames(DecodeResult result);
	}

	private static final DeviceLogger log = DeviceLoggerFactory.getLogger(DeviceChannel.class);

	/** The rate the decoders' band ranges are measured at. */
	private static final int SAMPLE_RATE = 44100;
	/** 50 ms a read. */
	private static final int CHUNK = 2205;
	/** Samples kept while no sync is found, so that a sync split over two reads is still found. */
	private static final int KEEP = 2048;
	/** An answer longer than 30 s is dropped. */
	private static final int MAX_SAMPLES = SAMPLE_RATE * 30;

	private final AudioSender sender;
	private final ShortBufferQueue queue = new ShortBufferQueue();
	private final List<Waiter> waiters = new ArrayList<Waiter>();
	private final ScheduledThreadPoolExecutor dispatcher;
	private volatile FrameListener frameListener;
	private volatile boolean running = false;
	private AudioRecord record;
	private Thread recorder;
	private Thread decoder;

	public DeviceChannel(Context context) {
		// No preamble, and only the waves encodeFrame chooses per frame.
		this.sender = new AudioSender(context, false, null, PhaseWaveMode.NOT_USED,
				ChannelWaveMode.NOT_USED, SignalUsage.NOT_USED, false, false, 0);
		// Runs the callbacks of asynchronous commands, in order, and their timeouts; its thread
		// ends when idle.
		this.dispatcher = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "DeviceChannel-callbacks");
				t.setDaemon(true);
				return t;
			}
		});
		this.dispatcher.setKeepAliveTime(1, TimeUnit.SECONDS);
		this.dispatcher.allowCoreThreadTimeOut(true);
		this.dispatcher.setRemoveOnCancelPolicy(true);
	}

	/** Starts the sender and the recorder. */
	public synchronized void open() {
		if (running)
			return;
		int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), CHUNK * 4);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
		queue.clear();
		running = true;
		sender.start();
		recorder = new Thread(new Runnable() {
			public void run() {
				recordLoop();
			}
		}, "DeviceChannel-record");
		decoder = new Thread(new Runnable() {
			public void run() {
				decodeLoop();
			}
		}, "DeviceChannel-decode");
		recorder.start();
		decoder.start();
	}

	/** Stops both and releases the audio. */
	public synchronized void close() {
		if (!running)
			return;
		running = false;
		sender.stop();
		try {
			recorder.join(1000);
			// Not when called from the decode thread itself (a frame listener), which ends by itself.
			if (decoder != Thread.currentThread())
				decoder.join(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		record.release();
		record = null;
		queue.clear();
	}

	/** Sends one payload as one frame (A5, length, payload, checksum, 5A). */
	public void send(byte[] payload) {
		byte[] frame = new byte[payload.length + 5];
		frame[0] = (byte) 0xA5;
		// The high nibble of byte 1 carries the flag bits that encodeFrame sets.
		frame[1] = (byte) (payload.length >> 8 & 0x0F);
		frame[2] = (byte) payload.length;
		System.arraycopy(payload, 0, frame, 3, payload.length);
		frame[frame.length - 1] = 0x5A;
		// Not audio only: the frame goes in the two-channel and the single-phase waves, which
		// also set its checksum.
		sender.encodeFrame(frame, 1, frame.length - 2, false);
	}

	/** Hands every decoded result that the channel hears to the listener (null: none). */
	public void setFrameListener(FrameListener listener) {
		this.frameListener = listener;
	}

	/**
	 * Sends the command and waits for its final answer, past any notifications: returns it, null
	 * when the command is cancelled; throws DeviceRTException(ExCode.PROCESS_TIMEOUT) on timeout,
	 * and DeviceOutofLineException at once when the channel is not open.
	 */
	public ModuleResponse execute(DeviceCommand<?> command, long timeout, TimeUnit unit) {
		Waiter w = register(command, null);
		send(w.payload);
		long deadline = System.currentTimeMillis() + unit.toMillis(timeout);
		synchronized (waiters) {
			try {
				while (!w.done) {
					long left = deadline - System.currentTimeMillis();
					if (left <= 0) {
						finish(w);
						throw timeoutError(timeout, unit);
					}
					waiters.wait(left);
				}
			} catch (InterruptedException e) {
				finish(w);
				Thread.currentThread().interrupt();
				return null;
			}
		}
		if (w.error != null)
			throw w.error;
		return w.answer;
	}

	/**
	 * Sends the command and returns at once; each answer (notifications, then the final one) goes to
	 * the callback, null when the command is cancelled, and a timeout as an exception. Throws
	 * DeviceOutofLineException when the channel is not open.
	 */
	public void execute(DeviceCommand<?> command, final long timeout, final TimeUnit unit, final AnswerCallback callback) {
		final Waiter w = register(command, callback);
		w.timeout = dispatcher.schedule(new Runnable() {
			public void run() {
				if (finish(w))
					callback.onError(timeoutError(timeout, unit));
			}
		}, timeout, unit);
		send(w.payload);
	}

	/** Receives the answers of an asynchronous execute. */
	public interface AnswerCallback {
		/** An answer, or null on cancel; called until a final answer, null or an error. */
		void onAnswer(ModuleResponse response);

		void onError(RuntimeException error);
	}

	/** Ends the wait of the command. */
	void cancel(DeviceCommand<?> command) {
		Waiter w = null;
		synchronized (waiters) {
			for (Waiter c : waiters) {
				if (c.command == command) {
					w = c;
					break;
				}
			}
		}
		if (w != null && finish(w) && w.callback != null)
			dispatch(w.callback, null, null);
	}

	/** A command waiting for its answer. */
	private static final class Waiter {
		final DeviceCommand<?> command;
		final byte[] payload;
		final AnswerCallback callback;
		boolean done;
		ModuleResponse answer;
		RuntimeException error;
		ScheduledFuture<?> timeout;

		Waiter(DeviceCommand<?> command, AnswerCallback callback) {
			this.command = command;
			this.payload = command.encode();
			this.callback = callback;
		}

		/** An answer belongs to the command whose instruction code (2 bytes) it starts with. */
		boolean takes(byte[] answer) {
			for (int i = 0; i < 2 && i < payload.length; i++) {
				if (i >= answer.length || answer[i] != payload[i])
					return false;
			}
			return true;
		}
	}

	private Waiter register(DeviceCommand<?> command, AnswerCallback callback) {
		if (!running)
			throw new DeviceOutofLineException("the channel is not open");
		command.channel = this;
		Waiter w = new Waiter(command, callback);
		synchronized (waiters) {
			waiters.add(w);
		}
		return w;
	}

	/** Ends a wait; false when it had already ended. */
	private boolean finish(Waiter w) {
		synchronized (waiters) {
			if (w.done)
				return false;
			w.done = true;
			waiters.remove(w);
			waiters.notifyAll();
		}
		if (w.timeout != null)
			w.timeout.cancel(false);
		return true;
	}

	private static DeviceRTException timeoutError(long timeout, TimeUnit unit) {
		return new DeviceRTException(ExCode.PROCESS_TIMEOUT, "no answer from the device in " + timeout + " " + unit);
	}

	private void dispatch(final AnswerCallback callback, final ModuleResponse response, final RuntimeException error) {
		dispatcher.execute(new Runnable() {
			public void run() {
				if (error != null)
					callback.onError(error);
				else
					callback.onAnswer(response);
			}
		});
	}

	/** Hands one answer payload to the command waiting for it. */
	private void onAnswer(byte[] payload) {
		Waiter w = null;
		synchronized (waiters) {
			for (Waiter c : waiters) {
				if (c.takes(payload)) {
					w = c;
					break;
				}
			}
		}
		if (w == null) {
			log.warn("answer with no command waiting for it");
			return;
		}
		ModuleResponse response = null;
		RuntimeException error = null;
		try {
			response = w.command.decode(payload);
		} catch (RuntimeException e) {
			error = e;
		}
		if (w.callback == null) {
			if (error == null && response != null && !response.isFinal())
				return;
			synchronized (waiters) {
				if (w.done)
					return;
				w.answer = response;
				w.error = error;
				finish(w);
			}
		} else if (error != null || response == null || response.isFinal()) {
			if (finish(w))
				dispatch(w.callback, response, error);
		} else if (!w.done) {
			dispatch(w.callback, response, null);
		}
	}

	private void recordLoop() {
		try {
			record.startRecording();
			short[] chunk = new short[CHUNK];
			while (running) {
				int n = record.read(chunk, 0, CHUNK);
				if (n < 0)
					break;
				if (n > 0)
					queue.offer(Arrays.copyOf(chunk, n));
			}
			record.stop();
		} catch (RuntimeException e) {
			log.error("AudioRecord error!", e);
		}
	}

	private void decodeLoop() {
		short[] buf = new short[SAMPLE_RATE];
		int len = 0;
		int start = -1;
		while (running) {
			short[] chunk = queue.poll();
			if (chunk == null) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					return;
				}
				continue;
			}
			if (len + chunk.length > MAX_SAMPLES) {
				len = 0;
				start = -1;
			}
			if (len + chunk.length > buf.length)
				buf = Arrays.copyOf(buf, Math.max(buf.length * 2, len + chunk.length));
			System.arraycopy(chunk, 0, buf, len, chunk.length);
			len += chunk.length;
			if (start < 0) {
				start = PulseDecoderBase.findSync(buf, 0, len).start;
				if (start < 0) {
					if (len > KEEP) {
						System.arraycopy(buf, len - KEEP, buf, 0, KEEP);
						len = KEEP;
					}
					continue;
				}
			}
			// Decoded once the answer has ended: the last samples are quiet.
			if (PulseDecoderBase.checkTail(buf, start, len) < 0)
				continue;
			deliver(PulseDecoderBase.decodeByMode(DeviceConfig.decodeMode, buf, len));
			len = 0;
			start = -1;
		}
	}

	private void deliver(DecodeResult result) {
		FrameListener listener = frameListener;
		if (listener != null)
			listener.onFrames(result);
		for (int i = 0; i < result.getFrameCount(); i++) {
			byte[] frame = result.getFrame(i);
			// Read as parseFrame reads it; the decoded bytes may run past the frame.
			int length = DeviceConfig.model == AudioModel.ME11
					? ((frame[1] & 0x0F) << 8) | (frame[2] & 0xFF)
					: ((frame[1] & 0xFF) << 8) | (frame[2] & 0xFF);
			onAnswer(Arrays.copyOfRange(frame, 3, 3 + length));
		}
	}
}
