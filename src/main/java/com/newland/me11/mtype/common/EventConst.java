/*
 * String keys for events from the device or its connection. Every value repeats its own field
 * name, so the literal text is what any matching code compares.
 */
package com.newland.me11.mtype.common;

public class EventConst {
	/**
	 * These three keep a trailing underscore in both name and value, unlike the ME11 event keys
	 * below. Editing a literal changes the key itself.
	 */
	public static final String EVENT_DEVICE_CONN_CLOSE_ = "EVENT_DEVICE_CONN_CLOSE_";
	public static final String EVENT_EXECUTE_FINISH_ = "EVENT_EXECUTE_FINISH_";
	public static final String EVENT_KEYBOARD_AWARE_ = "EVENT_KEYBOARD_AWARE_";
	
	
	/********************************************************************************
	 * ME11 返回的事件命令key值
	 ********************************************************************************/
	/**PBOC流程结束**/
	public static final String EVENT_PBOC_PROCESS_FINISH = "EVENT_PBOC_PROCESS_FINISH";
	/**IC卡回调流程结束**/
	public static final String EVENT_ICCARD_CALL_FINISH = "EVENT_ICCARD_CALL_FINISH";
	/**扫描结束**/
	public static final String EVENT_SCANNER_FINISH = "EVENT_SCANNER_FINISH";
	/**密码输入结束**/
	public static final String EVENT_PININPUT_FINISH = "EVENT_PININPUT_FINISH";
	/**开启读卡器结束**/
	public static final String EVENT_OPEN_CARDREADER_FINISH = "EVENT_OPEN_CARDREADER_FINISH";
	/**键盘读取结束**/
	public static final String EVENT_KEYBOARD_READING_FINISH = "EVENT_KEYBOARD_READING_FINISH";
}
