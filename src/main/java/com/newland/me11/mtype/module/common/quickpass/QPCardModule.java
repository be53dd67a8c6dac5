package com.newland.me11.mtype.module.common.quickpass;

import com.newland.me11.mtype.Module;

import java.util.concurrent.TimeUnit;

/**
 * 
 *提供密钥管理、验证存储芯片扇区密码、数据块读写操作若干PBOC接口<br/>
 */
public interface QPCardModule extends Module{
	/**
	 * 
	 *激活卡片接口<br/>
	 *<p>
	 *调用该接口会对相应类型的射频卡进行上电复位操作，同时交易流程中要主动关闭所有的TCP连接。<br/>
	 *
	 *@param qpCardType 用于对卡片进行上电复位的类型<br/>
	 *@param timeout 上电超时时间,单位秒<br/> 
	 *@return 返回枚举类型值，该接口对应的是PBOC中807的流程<br/>
	 */
	public QPResult powerOn(QPCardType  qpCardType,int timeout);
	/**
	 * 
	 *激活指定卡片接口<br/>
	 *<p>
	 *调用该接口会对相应类型的射频卡进行上电复位操作，同时交易流程中要主动关闭所有的TCP连接。<br/>
	 *
	 *@param qpCardType 用于对卡片进行上电复位的类型<br/>
	 *@param timeout 上电超时时间,单位秒<br/> 
	 *@param mifareName 指定的mifare卡名<br/> 
	 *@return 返回枚举类型值，该接口对应的是PBOC中807的流程<br/>
	 */
	public QPResult powerOnWithMsg(QPCardType qpCardType, int timeout,
			String mifareName);

	/**
	 * 
	 *卡片下电接口<br/>
	 *<p>
	 * 对非接卡片进行下电操作
	 *@param timeout 下电超时时间<br/>
	 */
	public void powerOff(int timeout);

	/**
	 * 
	 *执行指令接口<br/>
	 *<p>
	 *该接口与卡片的交互指令只能是一问一答，任何卡号的下发都只能采用input与output方式
	 *交互完成。
	 *@param input 用于传输的指令,即用于输送卡片的指令<br/>
	 *@param timeout 命令超时时间,超时后关闭与卡片的连接<br/>
	 *@param unit 命令超时时间单位 <br/>
	 */
	public byte[] call(byte[] input, long timeout, TimeUnit unit);

	/**
	 * 
	 *载入秘钥接口<br/>
	 *<p>
	 *调用该接口会向加密芯片存储密钥。
	 *@param keyMode 用于区分是A密钥还是B密钥<br/>
	 *@param keyIndex 加密芯片范围[0,F]<br/>
	 *@param key 密钥
	 */
	public void storeKey(QPKeyMode keyMode,int keyIndex, byte[] key);
	/**
	 * 
	 *验证数据块接口<br/>
	 *<p>
	 *验证存储芯片扇区密码。
	 *@param keyMode 用于存储设置在存储芯片上密码的类型：A密码或B密码<br/>
	 *@param blockIndex 用于设置存储芯片的验证扇区号<br/>
	 */
	public void loadKey(QPKeyMode keyMode, int blockIndex);
	/**
	 * 
	 *验证扇区密码接口<br/>
	 *<p>
	 *调用该接口会对设备进行验证扇区密码的操作。
	 *@param keyMode 用于存储设置在存储芯片上密码的类型：A密码或B密码<br/>
	 *@param keyStored 存储的密钥<br/>
	 *@param blockIndex 用于设置存储芯片的验证扇区号<br/>
	 */
	public void authenticateByLoadedKey(QPKeyMode keyMode, byte[] keyStored,int blockIndex);
	/**
	 * 
	 *验证扇区密码接口<br/>
	 *<p>
	 *验证存储芯片扇区密码
	 *@param keyMode 用于存储设置在存储芯片上密码的类型：A密码或B密码<br/>
	 *@param key 输入的密钥<br/>
	 *@param blockNo 用于设置存储芯片的验证扇区号<br/>
	 *@param serialNo 按位运算后的卡序列号
	 */
	public void authenticateByExtendKey(QPKeyMode keyMode,byte[] key,int blockNo,byte[] serialNo);
	/**
	 * 
	 *读取扇区数据块接口<br/>
	 *<p>
	 *调用该接口会从存储芯片中读取扇区数据块数据。
	 *@param blockIndex 用于读取数据存储芯片的块号<br/>
	 */
	public byte[] readDataBlock(int blockIndex);
	/**
	 * 
	 *存储扇区数据块接口
	 *<p>
	 *调用该接口可以向存储芯片中存储扇区数据块。
	 *@param blockIndex 用于存储扇区数据块存储的存储地址<br/>
	 *@param writeData 写入存储芯片的扇区数据块数据<br/>
	 */
	public void writeDataBlock(int blockIndex,byte[] writeData);
	/**
	 * 
	 *扇区数据递增操作接口<br/>
	 *
	 *<p>
	 *调用该接口可以对存储芯片中扇区数据进行递增操作。
	 *@param blockIndex 存储扇区数据块存储的存储地址<br/>
	 *@param increment  需要递增的数值（4byte）<br/>
	 */
	public void incrementOperation(int blockIndex,byte[] increment);
	/**
	 * 
	 *扇区数据进行递减操作接口
	 *<p>
	 *调用该接口可以对存储芯片中扇区数据进行递减操作。
	 *@param blockIndex 存储扇区数据块存储的存储地址<br/>
	 *@param decrement  需要递减的数值（4byte）<br/>
	 */
	public void decrementOperation(int blockIndex, byte[] decrement);
    /**
     * 
     *搜索卡片接口<br/>
     *<p>
     *调用该接口会搜索到相关的射频卡。
     *@param qpCardType 搜索卡的类型
     *@param timeout 搜索时长<br/>
     *<p>
     *返回枚举类型值，该接口对应的是PBOC中807的流程
     *			
     */
	public QPResult searchCard(QPCardType qpCardType, int timeout);
    /**
     * 
     *避免冲突接口<br/>
     *<p>
     *调用该接口防止多张卡冲突。
     *
     */
	public byte[] preventConflict();
	/**
	 * 
	 *选择卡片接口<br/>
	 *<p>
	 *调用该接口返回的byte为选卡指令的serialNo。
	 *
	 *@param serialNo 用于选择卡的指令
	 */
	public void chooseCard(byte[] serialNo);

}
