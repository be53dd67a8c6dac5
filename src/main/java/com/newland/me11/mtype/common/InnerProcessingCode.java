package com.newland.me11.mtype.common;

/**PBOC处理码**/
public class InnerProcessingCode {
	/**采用标准端位国样处理码*/
	public static final int USING_STANDARD_PROCESSINGCODE = 0x01;
	/**电子现金用消费*/
	public static final int EC_CONSUMPTION = 0x0B;
	/**电子现金用指定账户圈存 (电子钱包余额转换)*/
	public static final int EC_APPOINTED_LOAD = 0x21;
	/**电子现金用非指定账户圈存(卡上非钱包金额转入)*/
	public static final int EC_NOT_APPOINTED_LOAD = 0x22;
	/**电子现金用现金充值*/
	public static final int EC_CASH_LOAD = 0x23;
	/**电子现金用现金充值撤销*/
	public static final int EC_CASH_UNLOAD = 0x24;
	/**电子现金用日志打印*/
	public static final int EC_LOGGER =  0x0E;
	/**电子现金用可用资金查询*/
	public static final int EC_AVAILABLE_FUNDS_INQUIRY =  0x25;
	/**电子现金用圈存撤销(电子钱包金额转换)*/
	public static final int EC_CASH_LOAD_REVERSAL =  0x26;
	
}
