package com.newland.mobjack;

/**
 * An answer of the device to a command, built by the command from the answer's payload.
 */
public abstract class ModuleResponse {

	/**
	 * False for a notification that comes before the command's final answer.
	 */
	public boolean isFinal() {
		return true;
	}
}
