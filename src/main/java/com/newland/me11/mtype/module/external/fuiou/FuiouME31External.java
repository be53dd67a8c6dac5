package com.newland.me11.mtype.module.external.fuiou;

import com.newland.me11.mtype.Module;
import com.newland.me11.mtype.event.DeviceEventListener;
import com.newland.me11.mtype.module.common.keyboard.KeyBoardReadingEvent;
import com.newland.me11.mtype.module.common.lcd.DispType;
import com.newland.me11.mtype.module.common.pin.MacAlgorithm;
import com.newland.me11.mtype.module.common.pin.WorkingKey;
import com.newland.me11.mtype.module.common.swiper.SwipResult;
import com.newland.me11.mtype.module.common.swiper.SwiperReadModel;
import com.newland.me11.mtype.module.common.swiper.TrackSecurityPaddingType;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 
 *POS+专用的模块<br/>
 *<p>
 *POS+专用的模块外接设备接口
 *本模块为扩展类接口，使用富友SDK上层的开发者必须实现的接口<br/>
 */
public interface FuiouME31External extends Module {
	
	/**
	 * This is a compile-time constant, because interface fields are implicitly public static
	 * final. Code that references it gets the string inlined when it is compiled, so a change here
	 * only reaches those callers once they are recompiled as well.
	 */
	public static final String MODULE_NAME = "FUIOU_ME31_EXTERNAL";

	/**
	 * 
	 *读取金额接口<br/>
	 *<p>
	 *在执行交易前，必须通过该接口获取交易的金额。<br/>
	 * @param title 交易标题，长度[1, 16]，适合金额13， 输入的负数将按10处理，大于16按16处理。
	 * @param promt 交易提示字符串，长度[1, 16]，适合金额13，输入的负数将按10处理，大于16按16处理。
	 * @param minlength 输入的最小值，范围为[1, 12]
	 * @param maxlength 输入的最大值，范围为[1, 12]
	 * @param timeout 交易超时时间<br/>
	 * @param timeunit 定义超时时间的单位<br/>
	 * @param OnKeyboardListener 定义按键输入监听接口<br/>
	 * @param decimalPoint是否带小数点
	 */
	void readAmt(DispType dispType, String title,String prompt,int minlength,int maxlength,long timeout,
			TimeUnit timeunit,DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener,int decimalPoint);
	
	/**
	 * 
	 *读取整数接口<br/>
	 *<p>
	 *在执行交易前，必须通过该接口获取交易的整数。<br/>
	 * @param title 交易标题，长度[1, 16]，适合金额13，输入的负数将按10处理，大于16按16处理。
	 * @param promt 交易提示字符串，长度[1, 16]，适合金额13，输入的负数将按10处理，大于16按16处理。
	 * @param minlength 输入的最小值，范围为[1, 13]
	 * @param maxlength 输入的最大值，范围为[1, 13]
	 * @param timeout 交易超时时间<br/>
	 * @param timeunit 定义超时时间的单位<br/>
	 * @param OnKeyboardListener 定义按键输入监听接口<br/>
	 * @param decimalPoint是否带小数点
	 */
	void readNumber(DispType dispType, String title,String prompt,int minlength,int maxlength,long timeout,
			TimeUnit timeunit,DeviceEventListener<KeyBoardReadingEvent<BigDecimal>> listener, int decimalPoint);
	
    /**
     * 读取磁道信息
     * 
     * 读取磁道信息
     * @param SwiperReadModel[]
     *            要从刷卡得到的结果中提取的磁道数据， 0:一磁道，1:二磁道，2:三磁道;data[0]:一磁道，data[1]:二磁道，data[2]:三磁道。
     * @param pads
     *            付款方RSA公钥的模
     * @param modType仅P70支持此项设置（0：密文磁道数据使用专用密钥，1：使用支付密钥）
     * @param worKey付款方工作密钥索引
     * @param timeout键盘超时时间
     * @param disType密码键盘类型
     * @param isCash是否使用硬件加密
     * @param keyIndex秘钥槽索引
     */
    SwipResult readTrack(SwiperReadModel[] readModels, byte[] pads, TrackSecurityPaddingType trackSecurityPaddingType,
            WorkingKey workKey, String expiryDate, byte[] data, String serviceCode, int isOpenFastInput, int timeout, int disType, int keyIndex);
    
    /**
     * 硬件计算MAC
     * @param macAlgorithmType  macAlgorithm算法
     * @param ksnType  密钥序列号
     * @param tdesIV 此参数只在ME11中生效，为各种tdes加解密算法所需的初始化向量，如果是单DES加解密算法则输入8字节全0即可。<br/>
     * @param macData MAC计算数据Map<tag, value>
     * @param macData MAC计算数据
     */
    byte[] calcMac(MacAlgorithm macAlgorithmType,WorkingKey workingKey, byte[] tdesIV, Map<Integer, Integer[]> macData);
    
    /**
     * 取消最近一次输入
     */
    void cancelLastInput();
}
