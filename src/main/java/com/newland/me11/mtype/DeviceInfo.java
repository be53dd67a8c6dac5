/*
 * Read-only query interface for a connected terminal: its identity strings, firmware, app and boot
 * versions, device type as both an enum and raw bytes, hardware capability flags, and whether each
 * kind of key is loaded. It declares no setters; the Device interface declares the paired setters
 * setCSN and setDeviceParams.
 */
package com.newland.me11.mtype;

/**
 * The last three key-load methods leave out public abstract, but as interface members they are
 * still implicitly public and abstract, like the others.
 */
public interface DeviceInfo {
    /**
     * 获取序列号
     */
    public abstract String getSN();
    /**
     * 是否为工厂样机
     */
    public abstract boolean isFactoryModel();
    /**
     * 获取固件版本
     */
    public abstract String getFirmwareVer();
    /**
     * 获取UDID
     */
    public abstract String getUdid();
    /**
     * 获取应用版本号
     */
    public abstract String getAppVer();
    /**
     * 获取CSN
     */
    public abstract String getCSN();
    /**
     * 获取KSN
     */
    public abstract String getKSN();
    /**
     * 获取设备类型 
     */
    public abstract DeviceType getPID();
    /**
     * 获取PID码的数值格式
     */
    public abstract byte[] getPIDNums();
    /**
     * 获取VID码
     */
    public abstract String getVID();
    /**
     * 获取自定义的序列号
     */
    public abstract String getCustomSN();
    /**
     *获取Boot版本
     */
    public abstract String getBootVersion();

    /**
     * 查看是否支持听卡器。
     */
    public abstract boolean isSupportAudio();

    /**
     * 查看是否支持蓝牙功能
     */
    public abstract boolean isSupportBlueTooth();


    /**
     * 查看是否支持USB功能
     */
    public abstract boolean isSupportUSB();

    /**
     * 查看是否支持离线功能
     */
    public abstract boolean isSupportOffLine();

    /**
     * 查看是否支持磁条卡功能
     */
    public abstract boolean isSupportMagCard();

    /**
     * 查看是否支持IC卡功能
     */
    public abstract boolean isSupportICCard();

    /**
     * 查看是否支持非接
     */
    public abstract boolean isSupportQuickPass();

    /**
     * 查看是否支持打印
     */
    public abstract boolean isSupportPrint();

    /**
     * 查看是否有液晶屏
     */
    public abstract boolean isSupportLCD();
    
    /**
     * 查看主密钥是否装载
     */
	boolean isMainkeyLoaded();
	
	/**
     * 查看工作密钥是否装载
     */
	boolean isWorkingkeyLoaded();
	
	/**
     * 查看DUKPT密钥是否装载
     */
	boolean isDUKPTkeyLoaded();
}
