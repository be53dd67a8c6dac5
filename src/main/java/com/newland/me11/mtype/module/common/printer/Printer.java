package com.newland.me11.mtype.module.common.printer;

import android.graphics.Bitmap;

import com.newland.me11.mtype.Module;

import java.util.concurrent.TimeUnit;

/**
 * 
 *定义打印操作接口<br/>
 *<p>
 *Printer接口主要定义设备的打印功能，包括打印机初始化，打印缓冲区数据， 检测打印机状态和走纸操作等。 <br/>
 */
public interface Printer extends Module {
	/**
	 * 
	 *设备初始化接口。<br/>
	 *<p>
	 *调用该接口可以使设备恢复到初始状态。在发起初始化时，请确保打印机不处于忙状态。<br/>
	 */
	void init();
	/**
	 * 
	 *获取打印机详细状态信息接口。<br/>
	 *<p>
	 *获取打印机设备详细状态信息，返回打印机设备返回的错误信息。<br/>
	 *<p>
	 *如果返回PrinterStatue.PAPER_NONEXIST, 则表示此时打印纸不存在。<br/>
	 *<p>
	 *如果返回PrinterStatue.OVER_TEMPERATURE, 则表示打印机过热。<br/>
	 * @return PrinterStatus 打印机的状态信息<br/>
	 * @throws DeviceRTException
	 *         <ul>	
	 *         <li>INPUT_PARAE,当前的打印机设备为外设打印机并且已经不连接时将抛出该异常<li/>
	 *         <li>PRINT_BUSY_ERROR,判断打印机状态时打印机设备处于忙状态将抛出该异常<li/>	
	 * 		   </ul>	
	 */
	PrinterStatus getStatus();
	/**
	 * 
	 *走纸接口<br/>
	 *<p>
	 *执行打印机走纸操作。该函数在打印机设备空闲或忙的情况下都可以调用。
	 * <p>
	 *走纸动作不可终止，在走纸过程中不受其它接口调用影响。
	 * @param throwTyp e 如果为THROW_UP_TO_BACK,打印完成后，走纸使打印纸剪切位置到撕纸位置；
	 *        <p>
	 *        如果为 THROW_UP_TO_CUT ,打印完成后，走纸使撕纸位置到剪切位置；
	 *        <p>
	 *        如果为 THROW_UP_TO_WINDOW ,打印完成后，走纸使撕纸位置到透视窗位置。
	 * @param timeing 格式为单位“厘米（cm）”,取值范围：1~30，取值小于等于0时（极端）按1cm处理；取值大于30时（极端）按30cm处理。
	 * @throws DeviceRTException
	 *         <ul>
	 *         <li>INPUT_PARAE，输入参数错误将抛出该异常<li/>	
	 *         <li>PRINT_OFF_LINE_ERROR,检测到打印机通信失败将抛出该异常<li/>	
	 *         <li>PRINT_BUSY_ERROR,检测到打印机忙将抛出该异常<li/>	
	 *         <li>PRINT_PAPER_ERROR,缺纸将抛出该异常<li/>	
	 * 		   </ul>	
	 */
	void paperThrow(ThrowType throwType,int timeing);
	/**
	 * 
	 *企业字库设置接口<br/>
	 *<p>
	 *使用指定的字库，或者关闭企业字库。<br/>
	 *<p>
	 *如果设备预先下载有企业字库(下载文件通常为ttf格式的字库)， 则把word_stock设置为THIS_SETTING_COMPANY_ENABLE（打开企业字库）
	 *后，后续使用print接口进行打印时， 客户可使用企业字库内的所有字符。<br/>
	 * @param wordStockType 使用企业字库的设置方式，详见WordStockType
	 * @throws DeviceRTException
	 *  		<ul>
	 *         <li>INPUT_PARAE,传入的参数不合法将抛出该异常<li/>	
	 *         <li>PRINT_BUSY_ERROR,设备忙将抛出该异常<li/>
	 */
	void setWordStock(WordStockType wordStockType);	
	/**
	 * 
	 *设置行间距接口<br/>
	 *<p>
	 *可设置打印机打印时的行间间距<br/>
	 * @param value 设置行间距大小，取值[1, 255]，默认为2，单位为像素（值越大行间距越大）
	 * @throws DeviceRTException
	 *         <ul>	
	 *         <li>INPUT_PARAE,取值范围错误将抛出该异常<li/>	
	 *         <li>PRINT_BUSY_ERROR，打印机忙将抛出该异常<li/>	
	 * 		   </ul>	
	 */
	void setLineSpace(int value);
	/**
	 * 
	 *设置打印浓度接口<br/>
	 *<p>
	 *可设置打印机打印时的浓度<br/>
	 * @param value 范围[0, 7]，0最小，5为推荐值，7最大，默认为5
	 * @throws DeviceRTException
	 *         <ul>	
	 *         <li>INPUT_PARAE,取值范围错误将抛出该异常<li/>	
	 *         <li>PRINT_BUSY_ERROR，打印机忙将抛出该异常<li/>	
	 * 		   </ul>	
	 */
	void setDensity(int value);
	/**
	 * 
	 *设置打印字库类型接口<br/>
	 * <p>
	 *可设置打印的字库类型，包括无字库、MUA字库和True Type字库。<br/>
	 *<p>
	 *同时也可以设置字体中英混排的字号设置， 包括独立设置和同时设置后中英文的字号。<br/>
	 *
	 * @param literalType 最大允许打印汉字范围<br/>
	 *        <ul>
	 *        <li>LITERAL_GB,中文双字节<li/>
	 *        <li>LITERAL_GBK,中文双字节<li/>
	 *        <li>LITERAL_BIG_5,中文双字节<li/>
	 *        <li>LITERAL_BIG_5_HKSCS,中文双字节<li/>
	 *        <li>LITERAL_GB_18030,中文双字节<li/>
	 *        <li>LITERAL_MS932,日文双字节<li/>
	 *        </ul>
	 * @param This_setting_literal 设置scope表示字库独立设置还是统一设置。 <br/>
	 *            <ul>
	 *            <li>THIS_SETTING_CHINESE_LITERAL独立设置中文字体<li/>
	 *            <li>THIS_SETTING_ENGLISH_LITERAL独立设置英文字体<li/>
	 *            <li>THIS_SETTING_LITERAL中英文字体都设置<li/>
	 *            </ul>
	 * @param type 表示设置要字库的类型
	 *             <ul>
	 *             <li>FONT_TYPE_NONE 无字库(默认)<li/>
	 *             <li>FONT_TYPE_ONE MUA字库<li/>
	 *             <li>FONT_TYPE_TWO True Type字库<li/>
	 *             </ul>
	 * @throws DeviceRTException 
	 *         <ul>
	 *         <li>INPUT_PARAE,传入的参数有误将抛出该异常<li/>	
	 *         <li>PRINT_BUSY_ERROR,打印机忙时将抛出该异常<li/>	
	 *         </ul>
	 */
	void setFontType(LiteralType literalType,
			FontSettingScope This_setting_literal,FontType type);		
	/**
	 * 
	 *打印一张图片<br/>
	 * <p>
	 *可以直接打印一张图片<br/>
	 * @param bitmap 需要打印的图片内容<br/> 
	 * @param maxBufferSize 打印缓冲区大小，单位KB,默认为50KB,取值[0,Integer.MAX_VALUE]. <br/>
	 * @param bufferTimeout 打印缓冲区超时时间<br/>
	 * @param unit  超时时间单位 ,将触发打印的超时时间<br/> 
	 * @throws DeviceRTException 
	 *         <ul>
	 *         <li>INPUT_PARAE,传入参数有误将抛出该异常<li/>
	 *         <li>PRINT_OUT_OF_PAPER，缺纸，打印时将抛出该异常<li/>
	 *         <li>PRINT_NOT_INSTALL_ERROR,打印机未安装时打印将抛出该异常<li/>
	 *         <li>PRINT_OFF_LINE_ERROR,打印机不匹配将抛出该异常<li/>
	 *         </ul>
	 */
	void print(Bitmap bitmap, long maxBufferSize, TimeUnit bufferTimeoutUnit);
	
	/**
	 * 
	 *打印一张图片<br/>
	 * <p>
	 *可以直接打印一张图片<br/>
	 * @param align 需要打印图片的对齐方式,取值范围如下：
	 * <ul>
	 *        <li>0（默认）： 居左对齐<li/>
	 *        <li>1：居中对齐<li/>
	 *        <li>2：居右对齐<li/>
	 *        </ul>
	 * @param bitmap 需要打印的图片内容<br/>
	 * @param maxBufferSize 打印缓冲区大小，单位KB,默认为50KB,取值[0,Integer.MAX_VALUE]. <br/>
	 * @param bufferTimeout 打印缓冲区超时时间<br/>
	 * @param unit  超时时间单位 ,将触发打印的超时时间<br/> 	
	 * @throws DeviceRTException 
	 *         <ul>
	 *         <li>INPUT_PARAE,传入参数有误将抛出该异常<li/>
	 *         <li>PRINT_OUT_OF_PAPER，缺纸，打印时将抛出该异常<li/>
	 *         <li>PRINT_NOT_INSTALL_ERROR,打印机未安装时打印将抛出该异常<li/>
	 *         <li>PRINT_OFF_LINE_ERROR,打印机不匹配将抛出该异常<li/>
	 *         </ul>
	 */
	void print(int align,Bitmap bitmap,long maxBufferSize,TimeUnit bufferTimeoutUnit);
	/**
	 * 
	 *打印一段文本<br/>
	 *<p>
	 *可以打印一段文本信息。<br/>
	 *@param content 需要打印的文本内容<br/> 
	 *@param maxBufferSize 打印缓冲区大小，单位KB,默认为50KB,取值[0,Integer.MAX_VALUE]<br/>
	 *@param bufferTimeout 缓冲区超时时间，超时后将触发打印<br/> 
	 *@param unit  超时时间单位 ,将触发打印的超时时间<br/> 
	 * @throws DeviceRTException 
	 *         <ul>
	 *         <li>INPUT_PARAE,传入参数有误将抛出该异常<li/>
	 *         <li>PRINT_OUT_OF_PAPER，缺纸，打印时将抛出该异常<li/>
	 *         <li>PRINT_NOT_INSTALL_ERROR,打印机未安装时打印将抛出该异常<li/>
	 *         <li>PRINT_OFF_LINE_ERROR,打印机不匹配将抛出该异常<li/>
	 *         </ul>
	 */	
	void print(String content,long maxBufferSize,TimeUnit bufferTimeout);
	/**
	 * 
	 *安全打印接口<br/>
	 *<p>
	 *密文打印数据，密文打印数据首先需要通过一个打印密钥key_check指令获得密文打印的密钥， 然后对打印的文本数据进行加密，最后通过这个接口进行打印。<br/>
	 *<p>
	 *进行安全打印时不需要判断打印机的状态。<br/>
	 *@param printContext 打印密钥上下文数据结构，存放打印根密钥索引，打印密钥索引，打印mac加密算法类型以及秘文打印时的密文数据等<br/> 
	 *@param content 加密的打印文本内容<br/>
	 *@param maxBufferSize 打印缓冲区大小，单位KB,默认为50KB,取值[0,Integer.MAX_VALUE]<br/> 
	 *@param bufferTimeout 缓冲区超时时间，超时后将触发打印<br/> 
	 *@param unit  超时时间单位 ,将触发打印的超时时间<br/>
	 * @throws DeviceRTException
	 *         <ul>
	 *         <li>INPUT_PARAE,传入参数有误将抛出该异常<li/>	
	 *         <li>PRINT_BUSY_ERROR,打印发起时如果打印机忙将抛出该异常<li/>
	 *         <li>INPUT_PARAE,传入的checkdata长度不正确时将抛出该异常<li/>
	 *         </ul>
	 */
	void print(PrintContext printContext,byte[] content,long maxBufferSize,TimeUnit bufferTimeout);
	/**
	 * 
	 *密文打印接口<br/>
	 *<p>
	 *密文打印数据，密文打印数据首先需要通过一个打印密钥key_check指令获得密文打印的密钥， 然后对打印的文本数据进行加密，最后通过这个接口进行打印。<br/>
	 *<p>
	 *进行安全打印时不需要判断打印机的状态<br/>
	 *@param printContext 打印密钥上下文数据结构，存放打印根密钥索引，打印密钥索引，打印mac加密算法类型以及秘文打印时的密文数据等<br/> 
	 *@param content 加密的打印文本内容<br/>
	 *@param maxBufferSize 打印缓冲区大小，单位KB,默认为50KB,取值[0,Integer.MAX_VALUE]<br/> 
	 *@param bufferTimeout 缓冲区超时时间，超时后将触发打印<br/> 
	 *@param unit  超时时间单位 ,将触发打印的超时时间<br/>
	 * @throws DeviceRTException
	 *         <ul>
	 *         <li>INPUT_PARAE,传入参数有误将抛出该异常<li/>
	 *         <li>PRINT_BUSY_ERROR,打印发起时如果打印机忙将抛出该异常<li/>
	 *         <li>INPUT_PARAE,传入的checkdata长度不正确时将抛出该异常<li/>
	 *         </ul>	
	 */
	void checkThenPrint(PrintContext printContext,byte[] content,long maxBufferSize,TimeUnit bufferTimeout);
}
