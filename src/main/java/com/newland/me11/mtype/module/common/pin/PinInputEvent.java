package com.newland.me11.mtype.module.common.pin;

import com.newland.me11.mtype.common.EventConst;
import com.newland.me11.mtype.event.AbstractProcessDeviceEvent;

/**
 * A step of PIN entry: a key notification while processing, then the end (PIN block, input length
 * and KSN on success; nothing on user cancel; the failure).
 */
public class PinInputEvent extends AbstractProcessDeviceEvent {

	/**
	 * The key the user pressed during entry.
	 */
	public static enum NotifyStep {
		ENTER,
		BACKSPACE
	}

	private NotifyStep notifyStep;
	private byte[] pinBlock;
	private int inputLen;
	private byte[] ksn;

	/**
	 * The user cancelled.
	 */
	public PinInputEvent() {
		super(EventConst.EVENT_PININPUT_FINISH, ProcessState.USER_CANCELED, null);
	}

	/**
	 * A key notification while the entry goes on.
	 */
	public PinInputEvent(NotifyStep notifyStep) {
		super(EventConst.EVENT_PININPUT_FINISH, ProcessState.PROCESSING, null);
		this.notifyStep = notifyStep;
	}

	public PinInputEvent(Throwable throwable) {
		super(EventConst.EVENT_PININPUT_FINISH, ProcessState.FAILED, throwable);
	}

	public PinInputEvent(byte[] pinBlock, int inputLen, byte[] ksn) {
		super(EventConst.EVENT_PININPUT_FINISH, ProcessState.SUCCESS, null);
		this.pinBlock = pinBlock;
		this.inputLen = inputLen;
		this.ksn = ksn;
	}

	/**
	 * The key of a processing notification, else null.
	 */
	public NotifyStep getNotifyStep() {
		return notifyStep;
	}

	/**
	 * The encrypted PIN block.
	 */
	public byte[] getPinBlock() {
		return pinBlock;
	}

	/**
	 * The number of digits entered.
	 */
	public int getInputLen() {
		return inputLen;
	}

	public byte[] getKsn() {
		return ksn;
	}
}
