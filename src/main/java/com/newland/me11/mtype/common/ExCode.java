/*
 * Integer error codes carried by runtime device exceptions, all negative and counting down from
 * -100. DeviceOutofLineException uses -102 and DeviceInvokeException uses -103.
 */
package com.newland.me11.mtype.common;

public class ExCode {
	public static final int UNKNOWN = -100;
	public static final int PROCESS_TIMEOUT = -101;
	public static final int DEVICE_DISCONNECTED = -102;
	public static final int DEVICE_INVOKE_FAILED = -103;
	public static final int NOT_SUPPORTED_CONNECTOR_TYPE = -104;
	public static final int SERIALIZE_OR_UNSERIALIZE_FAILED = -105;
	public static final int EMV_TRANSFER_FAILED = -107;

}
