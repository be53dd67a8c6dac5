/*
 * Runtime exception for failed device calls. Every constructor sets the code to
 * DEVICE_INVOKE_FAILED, and one can also store the device's own error code.
 */
package com.newland.me11.mtype;

import com.newland.me11.mtype.common.ExCode;

public class DeviceInvokeException extends DeviceRTException {

	private static final long serialVersionUID = 6506097048218911579L;
	
	/**原生错误码**/
	private String nativeCode;

	public DeviceInvokeException(String message, Throwable cause) {
		super(ExCode.DEVICE_INVOKE_FAILED, message, cause);
	}

	public DeviceInvokeException(String message) {
		super(ExCode.DEVICE_INVOKE_FAILED, message);
	}
	
	/**
	 * Both parameters are Strings: the first is the native code and the second is the message,
	 * which differs from the one-argument form.
	 */
	public DeviceInvokeException(String nativeCode,String message) {
		super(ExCode.DEVICE_INVOKE_FAILED, message);
		this.nativeCode = nativeCode;
	}

	public String getNativeCode() {
		return nativeCode;
	}

	@Override
	public String getLocalizedMessage() {
		// Appends the native code even when it was never set, so the other constructors produce
		// messages ending in ",nativeCode:null".
		return super.getLocalizedMessage()+",nativeCode:"+nativeCode;
	}

	
}
