package com.newland.mobjack;

import com.newland.me11.mtype.event.DeviceEvent;
import com.newland.me11.mtype.event.DeviceEventListener;

/**
 * Hands the events of asynchronous commands to their listeners.
 */
public final class ListenerInvoker {

	/** Makes the event that a listener gets from one answer of its command. */
	public interface ResponseEventConverter {
		DeviceEvent toDeviceEvent(ModuleResponse rsp);
	}

	private ListenerInvoker() {
	}

	/** Calls the listener with the event and the listener's own UI handler. */
	@SuppressWarnings({"unchecked", "deprecation"})
	public static <T extends DeviceEvent> void invoke(DeviceEventListener<T> listener, DeviceEvent event) {
		if (listener != null) {
			listener.onEvent((T) event, listener.getUIHandler());
		}
	}
}
