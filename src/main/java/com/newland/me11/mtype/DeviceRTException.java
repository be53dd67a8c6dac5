package com.newland.me11.mtype;

/**
 * Runtime failure of a device call, carrying one of the ExCode values (or a device code).
 */
public class DeviceRTException extends RuntimeException {

	private static final long serialVersionUID = -3459216826624312401L;

	private int code;

	public DeviceRTException(int code, String message) {
		super(message);
		this.code = code;
	}

	public DeviceRTException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
