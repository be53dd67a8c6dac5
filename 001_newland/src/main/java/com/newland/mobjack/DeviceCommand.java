package com.newland.mobjack;

/**
 * A command of the device: its frame payload is the instruction code followed by the parameters
 * that its constructor takes; the device's answer payload starts with the same instruction code.
 */
public abstract class DeviceCommand<R extends ModuleResponse> {
	/** The channel that runs this command, set by DeviceChannel when it sends it. */
	DeviceChannel channel;

	/** The frame payload: instruction code and parameters. */
	public abstract byte[] encode();

	/** Builds the response (R, or a notification that is not final) from an answer payload. */
	public abstract ModuleResponse decode(byte[] answer);

	/** Ends the wait for this command's answer: a blocking execute returns null. */
	public void cancel() {
		DeviceChannel ch = channel;
		if (ch != null) {
			ch.cancel(this);
		}
	}
}
