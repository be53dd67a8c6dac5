/*
 * Lists storage outcomes with codes 0 to 2. getResultDesc maps a raw int code to text without
 * going through the constants.
 */
package com.newland.me11.mtype.module.common.storage;

/**
 * 
 *存储器操作结果<br/>
 */
public enum StorageResult {
	/**
	 * 操作成功
	 */
	CMD_SUCCESS(0),
	/**
	 * 文件系统错误
	 */
	CMD_SYSTEM_FAILED(1),

	/**
	 * 内容长度超限
	 */
	CMD_CONTENT_EXCEED(2)
	;
	private int resultCode;

	StorageResult(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
	
	public static String getResultDesc(int resultCode){
		switch(resultCode){
		case 0:return "成功";
		case 1:return "文件系统错误";
		case 2:return "内容长度超限";
		default:
			// Codes outside 0–2 get a fallback text carrying the number, e.g. 5 gives "未知错误(5)".
			return "未知错误("+resultCode+")";
		}
	}
}
