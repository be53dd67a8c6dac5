package com.newland.me11.mtype;

import com.newland.me11.mtype.tlv.TLVPackage;

import java.io.InputStream;
import java.util.Date;

/**
 * Per the method notes, updateApp, updateFirmware and echo need the connection kept open and no
 * new command sent until they return. getBundle and setBundle are for internal use, not for
 * modules. getBatteryInfo packs the ASCII battery level, charge status and USB status into one
 * BatteryInfoResult. getDeviceParams takes tags as varargs and returns a TLVPackage, mirroring
 * setDeviceParams.
 */
public interface Device {

    /**
     *获取设备信息
     */
    public abstract DeviceInfo getDeviceInfo();

    /**
     *获取设备状态
     */
    public abstract DeviceState getDeviceState();
    
    /**
     * 获取终端当前系统时间
     */
    public abstract Date getDeviceDate();
    /**
     * 设置终端时间
     * @param date  时间
     */
    public abstract void setDeviceDate(Date date);

    /**
     * 设置设备参数
     * @param params
     */
    public abstract void setDeviceParams(TLVPackage params);

    /**
     * 获取设备参数
     * @param tags
     */
    public abstract TLVPackage getDeviceParams(int... tags);

    /**
     * 获取支持的内置功能模块
     */
    public abstract ModuleType[] getSupportStandardModule();

    /**
     * 获取标准功能模块
     * @param moduleType
     */
    public abstract Module getStandardModule(ModuleType moduleType);

    /**
     * 获取所有的支持的外设功能类型
     */
    public abstract String[] getSupportExModule();

    /**
     * 获取特殊功能模块
     * @param exModuleTypeName
     */
    public abstract Module getExModule(String exModuleTypeName);

    /**
     * 销毁线程与缓存数据
     */
    public abstract void destroy();

    /**
     * 判断设备是否活动
     */
    public abstract boolean isAlive();

    /**
     * 重启设备
     */
    public abstract void reset();

    /**
     * 取消当前执行的操作
     */
    public abstract void cancelCurrentExecute();

    /**
     * 让设备进入休眠状态
     */
    public abstract void sleep();

    /**
     * 让设备关机
     */
    public abstract void shutdown();

    /**
     * 更新应用<br/>
     * 注意，升级过程中不要关闭连接，也不要发送新的指令<br/>
     * 方法内部必须区分ME11的升级接口与me10的升级接口
     * @param appInputStream
     */
    public abstract void updateApp(InputStream appInputStream);

    /**
     * 更新固件<br/>
     * 注意，升级过程中不要关闭连接，也不要发送新的指令<br/>
     * 方法内部必须区分ME11的升级接口与me10的升级接口
     * @param firmwareInputStream
     */
    public abstract void updateFirmware(InputStream firmwareInputStream);

    /**
     * 数据回显<br/>
     * 注意，回显过程中不要关闭连接，也不要发送新的指令
     * @param echo
     */
    public abstract boolean echo(byte[] echo);

    /**
     * 系统内部使用，功能模块不要使用
     */
    public abstract Object getBundle();

    /**
     * 系统内部使用，功能模块不要使用
     * @param bundle
     */
    public abstract void setBundle(Object bundle);

    /**
     * 设置CSN
     * @param conditionID
     */
    public abstract void setCSN(String conditionID);
	
    /**
	 * 获取电池 电量等信息
	 * @return 	BatteryInfoResult实例化对象
	 *              <br/>包含3个参数
	 *              <br/>byte [] 型电池电量参数（ASCII）
	 *              <br/>BatteryChargeStatus 充电状态（枚举）
	 *              <br/>DeviceUsbStatus USB状态
	 */
	public abstract BatteryInfoResult getBatteryInfo();
}
