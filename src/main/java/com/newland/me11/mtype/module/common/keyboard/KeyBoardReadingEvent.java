package com.newland.me11.mtype.module.common.keyboard;

import com.newland.me11.mtype.common.EventConst;
import com.newland.me11.mtype.event.AbstractProcessDeviceEvent;

/**
 * The end of a keyboard read: the value read (success), none (user cancel), or the failure.
 */
public class KeyBoardReadingEvent<T> extends AbstractProcessDeviceEvent {
	private T value;

	/**
	 * The user cancelled.
	 */
	public KeyBoardReadingEvent() {
		super(EventConst.EVENT_KEYBOARD_READING_FINISH, ProcessState.USER_CANCELED, null);
	}

	public KeyBoardReadingEvent(T value) {
		super(EventConst.EVENT_KEYBOARD_READING_FINISH, ProcessState.SUCCESS, null);
		this.value = value;
	}

	public KeyBoardReadingEvent(Throwable throwable) {
		super(EventConst.EVENT_KEYBOARD_READING_FINISH, ProcessState.FAILED, throwable);
	}

	/**
	 * The value read; null unless the read succeeded.
	 */
	public T getValue() {
		return value;
	}
}
