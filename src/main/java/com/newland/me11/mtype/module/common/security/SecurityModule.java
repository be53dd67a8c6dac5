package com.newland.me11.mtype.module.common.security;

import com.newland.me11.mtype.DeviceInfo;
import com.newland.me11.mtype.Module;

/**
 * 
 *安全相关模块的接口<br/>
 *<p>
 *用于实现设备内部重要信息的读取，安全策略的管理，以及对设备能力（交易能力）的控制。 
 *设备信息最详细的类型定义参考com.newland.me11.mtype.DeviceInfo。
 * 识别过程是设备与后台双向确认设备可靠性的方法。通常包括设备识别系统、公钥识别、签名校验、密钥下载、系统配置等关键步骤。设备与后台必须进行双向识别，任意一方识别失败，设备都不能使用。
 * 识别操作可起因于两个方向：
 * <ul>
 * <li>1） 设备CPU上电
 * <li>2） 设备与后台的远程连接超时
 * <ul/>
 * 
 * 一旦识别不通过，会引起设备处于安全锁死状态，此时则不能使用后面新增的任何指令功能（包括但不限于刷卡、键盘读取、密钥管理、接触式IC操作等）。但可以使用设备上的电子标签管理功能。
 */
public interface SecurityModule extends Module {
    /**
     * 
     *获取设备机型的结构体<br/>
     *<p>
     *获取设备机型、主控软件、各物理模块硬件、PID和加密芯片等信息的结构体。具体信息可查看com.newland.me11.mtype.DeviceInfo接口。
     */
    DeviceInfo getDeviceInfo();
    
    /**
     * 
     *获得安全伪随机数据<br/>
     *<p>
     * 调用该接口可以获取设备相关的伪随机数据<br/>
     */
    byte[] getSecurityRandom();
    
    /**
     * 
     *设备识别接口<br/>
     *<p>
     *ME10/ME10+设备识别校验接口, 该接口运行为进行ME10/ME10+设备的可靠性校验. <br/>
     *它现有主要用于ME10/ME10+识别服务器或VAC侧这是否可用. <br/>
     *它本身不能否验证设备本身, 因此对于设备本身的可靠性(硬件篡改或外接嗅探)是无法校验.<br/>
     *即也无法校验具体设备的真实性.
     * @param appRootCert 用户侧根证书, 若无需检测证书链则设置为null <br/>
     * @param ssReplySignedRandom 服务器侧/VAC侧提供的签名随机数<br/>
     * @return String 包含有设备的各种信息，包括机型信息、硬件信息、设备公钥等<br/>
     * @throws DeviceRTException 
     *         <ul>
     *         <li>HARD_WARE,
     *         硬件错误，包括但不限于如下错误<li/>
     *         <ul>
     *        <li>初始化SDK下的安全芯片错误<li/>
     *        <li>随机数生成失败<li/>
     *         <li>加解密数据错误<li/>
     *        <li>获取MAC错误<li/>
     *        <li>秘钥管理错误<li/>
     *        <li>解析指令错误<li/>
     *        <li>HASH校验错误<li/>
     *        <li>数据验签错误<li/>
     *        <li>与安全芯片的通信错误<li/>
     *        <li>输入参数错误的公钥<li/>
     *        <li>安全芯片状态错误<li/>
     *        <li>关键数据校验错误<li/>
     *         <li>与安全芯片通信错误<li/>
     *        <li>签名时错误<li/>
     *        <li>模数运算错误<li/>
     *        <li>返回错误的状态错误<li/>
     *        <li>签名生成/校验数据错误<li/>
     *        <li>无法识别的安全芯片错误<li/>
     *        <li>其他错误<li/>
     *        <li>安全芯片错误<li/>
     *        <ul/>
     *         <li>INPUT_PARAE,参数错误<li/>
     *         <li>GENDATA_ERROR,生成用户数据错误<li/>
     *         <li>OTHER_ERROR,设备侧未知错误<li/>
     *         </ul>
     */
    String deviceIdentify(CertifiedModel keyManageModel, byte[] identifyRsp);
    
    /**
     * 
     *后台身份确认接口<br/>
     *<p>
     *VAC与ME10上电识别结果验证接口,用于交易前提前识别，此接口只需要在上电第一次调用.<br/>
     *会先判断是否要进行识别操作。<br/>
     *若设备已锁死，再请求识别，由于后台判断无需识别，即不会更新设备公钥到数据库。<br/>
     *即下次识别时，前置与服务器侧将会妖取旧设备公钥出来验签，则识别出错。<br/>
     * @param appRootCert 用户侧根证书<br/>
     * @param serverInfo 服务器信息<br/>
     * @throws DeviceRTException 
     *         <ul>
     *         <li>HARD_WARE,
     *         硬件错误，包括但不限于如下错误<li/>
     *         <ul>
     *        <li>初始化SDK下的安全芯片错误<li/>
     *        <li>随机数生成失败<li/>
     *         <li>加解密数据错误<li/>
     *        <li>获取MAC错误<li/>
     *        <li>秘钥管理错误<li/>
     *        <li>解析指令错误<li/>
     *        <li>HASH校验错误<li/>
     *        <li>数据验签错误<li/>
     *        <li>与安全芯片的通信错误<li/>
     *        <li>输入参数错误的公钥<li/>
     *        <li>安全芯片状态错误<li/>
     *        <li>关键数据校验错误<li/>
     *         <li>与安全芯片通信错误<li/>
     *        <li>签名时错误<li/>
     *        <li>模数运算错误<li/>
     *        <li>返回错误的状态错误<li/>
     *        <li>签名生成/校验数据错误<li/>
     *        <li>无法识别的安全芯片错误<li/>
     *        <li>其他错误<li/>
     *        <li>安全芯片错误<li/>
     *        <ul/>
     *         <li>INPUT_PARAE,参数错误<li/>
     *         <li>GENDATA_ERROR,生成用户数据错误<li/>
     *         <li>OTHER_ERROR,设备侧未知错误<li/>
     *         </ul>
     */
    void serverIdentify(CertifiedModel keyManageModel, byte[] serverInfo);
    /**
     * 
     *断开网络连接重连前调用接口<br/>
     *<p>
     *ME10/ME10+断开网络连接重连前接口, 此接口只需要在识别失败后和调用{@code SecurityModule.deviceIdentify}之前调用<br/>
     * @param appRootCert 根公钥，设备识别服务器将使用自己的私钥与该公钥进行密钥协商，作为认证设备的依靠<br/>
     * @param ssHandShark 服务协商数据，该数据是由设备识别服务器将自己的公钥生成并通过自己的私钥签名
     * @throws UnsupportedOperationException，该方法不支持或者没有实现将抛出该异常
     */
    void updateIdentifySecurity(CertifiedModel keyManageModel, byte[] ssHandShark) throws UnsupportedOperationException;
    
	/**
	 * 
	 *下载设备详细信息接口<br/>
	 *<p>
	 *下载设备详细信息，该接口通常只在生产时调用<br/>
	 * @param deviceInfo 下载的设备信息<br/>
	 * @throws UnsupportedOperationException， 该接口在加密芯片上不支持 <br/>
	 */
	@Deprecated
    void updateDeviceInfo(byte[] deviceInfo) throws UnsupportedOperationException;
    
	/**
	 * 
	 *更新磁道信息公钥接口<br/>
	 *<p>
	 * @param trackPublicKey 更新的磁道信息密钥，该接口通常只在磁道信息密钥过期后更新<br/>
	 */
	@Deprecated
    void updateTrackPublicKey(byte[] trackPublicKey);
    
	/**
	 * 
	 *更新密码公钥接口<br/>
	 *<p>
	 * @param pinPublicKey 更新的pin公钥，主要用于pin加密，目前为RSA密钥<br/>
	 */
	@Deprecated
    void updatePinPublicKey(byte[] pinPublicKey);
	
	/**
	 * 
	 *设置CSN接口<br/>
	 *<p>
	 * @param csn 设置的CSN，必须为13位的数字字符串<br/>
	 */
	void setCSN(String csn);
}
