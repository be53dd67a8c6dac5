package com.newland.me11.mtype.module.common.scanner;

import com.newland.me11.mtype.Module;
import com.newland.me11.mtype.event.DeviceEventListener;

import java.util.concurrent.TimeUnit;

/**
 * 
 *定义扫码器接口<br/>
 *<p>
 *定义Scanner接口，包括扫码和停止扫码扫码功能接口
 */
public interface Scanner extends Module {
	/**
	 * 
	 *启动扫码器扫码接口<br/>
	 *<p>
	 *调用该接口可以打开条码扫描设备。 
	 * @param timeout20无扫码事件超过此时间将自动触发超时事件ScannerTimeOutEvent<br/> 
	 * @param timeunit 定义超时事件的单位<br/> 
	 * @param Listener  扫码完成事件监听DeviceEventListener<br/> 
	 */
	void scan(long timeout,TimeUnit timeunit,
			DeviceEventListener<ScannerFinishedEvent> Listener);
	/**
	 * 
	 *启动扫码器扫码接口<br/>
	 *<p>
	 *调用该接口可以打开条码扫描设备。 
	 * @param timeout20无扫码事件超过此时间将自动触发超时事件ScannerTimeOutEvent<br/> 
	 * @param timeunit 定义超时事件的单位<br/> 
	 * @return String 扫码结果
	 * @throws DeviceRTException 
	 *         <ul>
	 *         <li>OPERATION_TIMEOUT,客户指定的timeout时间到，但是未扫码时将抛出该异常<li/>
	 *         <li>HARD_WARE,
	 *         硬件错误，包括但不限于如下错误<li/>
	 *         <ul>
	 *        <li>初始化硬件失败<li/>
	 *        <li>使用RS232或者usb虚拟串口方式连接时打开串口时发生错误<li/>
	 *        <ul/>
	 *         <li>INPUT_PARAE,参数错误，即timeout时间小于0时将抛出该异常<li/>
	 *         <li>EXTEND,其他错误，包括但不限于如下错误<li/>
	 *         <ul>
	 *         <li>UART方式连接时接收数据异常<li/>
	 *         <li>usb接口发生错误，包括未设置usb中断传输或连接超时<li/>
	 *         <li>TCP方式连接未设置依赖的SocketFactory
	 *         <li>使用蓝牙方式连接时未建立蓝牙服务或刚上电后蓝牙未启动成功或重连蓝牙时出错 
	 *         <ul/>
	 *        <ul/>
	 *         </ul>
	 */
	String scan(long timeout,TimeUnit timeunit);
	
	/**
	 * 
	 *关闭扫码器接口
	 *<p>
	 *调用该接口通知设备中止扫码操作，停止扫码。<br/>
	 */
	void cancelScanner();
}
