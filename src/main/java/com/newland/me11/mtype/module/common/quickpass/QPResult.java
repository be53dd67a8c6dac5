/*
 * Wraps the card type byte, serial number and ATQA for a contactless card. The constructor fixes
 * the values and the getters expose them, while getQpCardName turns the type byte into a display
 * name.
 */
package com.newland.me11.mtype.module.common.quickpass;

/**
 * 
 *PBOC射频卡交易返回的类型、序列号及AQP数据结构<br/>
 *<p>
 *QPResult类用于保存PBOC射频卡交易的类型、序列号及AQP数据。
 */
public class QPResult {
    /**
     * PBOC卡片类型
     */
    private byte qpCardType;
    /**
     * 卡序列号
     */
	private byte[] cardSerialNo;
	/**
	 * ATQA包括了该卡的UID长度信息、存储芯片信息，在ISO14443-3标准中定义，其长度为2个字节
	 */
	private byte[] ATQA;

	public byte getQpCardType() {
		return qpCardType;
	}

	public byte[] getCardSerialNo() {
		return cardSerialNo;
	}

	public byte[] getATQA() {
		return ATQA;
	}
	
	/**
	 * 
	 *该方法只对射频卡有效<br/>
	 *<p>
	 *该方法只对射频卡有效
	 * @return 返回获得当前PBOC射频卡的卡片类型
	 */
	public String getQpCardName(){
		// Only 0x0a, 0x0b and 0x0c have names, so for example 0x0b gives "B卡". Any other byte
		// returns null, so callers must null-check the result.
		switch(qpCardType){
		case 0x0a:
			return "A卡";
		case 0x0b:
			return "B卡";
		case 0x0c:
			return "M1卡";
			default:
				return null;
		}
	}
	
	/**
	 * 构造函数
	 * @param qpCardType
	 * @param cardSerialNo
	 * @param ATQA
	 */
	public QPResult(byte qpCardType,byte[] cardSerialNo,byte[] ATQA){
		this.qpCardType = qpCardType;
		this.cardSerialNo = cardSerialNo;
		this.ATQA = ATQA;
	}

}
