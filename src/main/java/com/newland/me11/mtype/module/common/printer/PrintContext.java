/*
 * Holds the MAC check type, working key and MAC bytes handed to the printer's checked print calls.
 * All three are set once in the constructor and only read back through getters.
 */
package com.newland.me11.mtype.module.common.printer;

import com.newland.me11.mtype.module.common.pin.WorkingKey;

/**
 * 
 *打印密钥上下文数据结构，存放打印根密钥索引，打印密钥索引，打印加密算法类型以及秘文打印时的密文数据等。<br/>
 *<p>
 *PrintContext类用于保存秘文打印定义所需的密钥等一些必要参数。该结构用于Printer接口的void checkThenPrint(PrintContext context,byte[] print,long timeout,TimeUnit unit)方法中。<br/>
 */
public class PrintContext {
	private WorkingKey workingKey;
	private PrintMacCheckType macType;
	private byte[] macData;
	public PrintContext(PrintMacCheckType macType,WorkingKey workingKey,byte[] macData){
		this.workingKey = workingKey;
		this.macType = macType;
		this.macData = macData;
	}
	/**
	 * Returns a new instance each call, with MAC_NONE and both the key and MAC data null, so
	 * callers must not assume either is non-null.
	 */
	public static final PrintContext defaultContext(){
		return new PrintContext(PrintMacCheckType.MAC_NONE,
				null,
				null);
	}

	public WorkingKey getWorkingKey() {
		return workingKey;
	}

	/**
	 * Returns the MAC check type stored from the constructor's first argument.
	 */
	public PrintMacCheckType getAlgorithm() {
		return macType;
	}
	public byte[] getMacData() {
		return macData;
	}
}
