/*
 * Runtime exception for a lost device connection. Both constructors fix its code to
 * DEVICE_DISCONNECTED, so handlers can tell it apart from invocation failures by code.
 */
package com.newland.me11.mtype;

import com.newland.me11.mtype.common.ExCode;

public class DeviceOutofLineException extends DeviceRTException {

	private static final long serialVersionUID = 6713752942107693804L;

	public DeviceOutofLineException(String message, Throwable cause) {
		super(ExCode.DEVICE_DISCONNECTED, message, cause);
	}

	public DeviceOutofLineException(String message) {
		super(ExCode.DEVICE_DISCONNECTED, message);
	}
}
