package com.newland.mobjack;

import com.newland.me11.mtype.Device;
import com.newland.me11.mtype.Module;
import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.mobjack.ListenerInvoker.ResponseEventConverter;

import java.util.concurrent.TimeUnit;

/**
 * A module of the device: runs its commands through the DeviceChannel it is built on.
 */
public abstract class DeviceModule implements Module {
	/** Seconds that a command without its own timeout waits for its answer. */
	private static final long DEFAULT_TIMEOUT = 10;

	private final DeviceChannel channel;

	public DeviceModule(DeviceChannel channel) {
		this.channel = channel;
	}

	/**
	 * No Device object stands behind the channel in this library, so a module has no owner: null.
	 */
	@Override
	public Device getOwner() {
		return null;
	}

	@Override
	public String getDescription() {
		return getClass().getSimpleName() + " (" + getStandardModuleType() + ")";
	}

	/**
	 * Runs the command and returns its answer, waiting at most the time the command gives the
	 * device plus DEFAULT_TIMEOUT seconds.
	 */
	protected <R extends ModuleResponse> R execute(DeviceCommand<R> cmd) {
		return execute(cmd, TimeUnit.SECONDS.toMillis(DEFAULT_TIMEOUT) + cmd.deviceTimeout(), TimeUnit.MILLISECONDS);
	}

	/** Runs the command and returns its final answer; null when the command is cancelled. */
	@SuppressWarnings("unchecked")
	protected <R extends ModuleResponse> R execute(DeviceCommand<R> cmd, long timeout, TimeUnit unit) {
		return (R) channel.execute(cmd, timeout, unit);
	}

	/**
	 * Runs the command and returns at once: each answer (null on cancel, an error as an
	 * ErrorResponse) is made an event by the converter and handed to the listener.
	 */
	protected <T extends DeviceEvent> void execute(DeviceCommand<?> cmd, long timeout, TimeUnit unit,
			final DeviceEventListener<T> listener, final ResponseEventConverter converter) {
		channel.execute(cmd, timeout, unit, new DeviceChannel.AnswerCallback() {
			@Override
			public void onAnswer(ModuleResponse response) {
				ListenerInvoker.invoke(listener, converter.toDeviceEvent(response));
			}

			@Override
			public void onError(RuntimeException error) {
				ListenerInvoker.invoke(listener, converter.toDeviceEvent(new ErrorResponse(error)));
			}
		});
	}

	/** Used by the converters: returns rsp, or throws the error that it stands for. */
	protected ModuleResponse execute(ModuleResponse rsp) {
		if (rsp instanceof ErrorResponse) {
			throw ((ErrorResponse) rsp).error;
		}
		return rsp;
	}

	/** A failed asynchronous command (a timeout), as its converter gets it. */
	private static final class ErrorResponse extends ModuleResponse {
		private final RuntimeException error;

		private ErrorResponse(RuntimeException error) {
			this.error = error;
		}
	}
}
