package com.newland.me11.mtype.event;

/**
 * An event that a module hands to a DeviceEventListener.
 */
public interface DeviceEvent {

	/**
	 * The name of the event (one of the EventConst keys).
	 */
	String getSource();
}
