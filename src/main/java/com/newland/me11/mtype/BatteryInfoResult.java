/*
 * Holds one battery reading: the raw charge-level bytes plus the charge and USB status. All three
 * are set once in the constructor, and the class has no setters.
 */
package com.newland.me11.mtype;

public class BatteryInfoResult {
	private byte[] electricBattery;
	private BatteryChargeStatus chargeStatus;
	private DeviceUsbStatus usbStatus;

	public BatteryInfoResult(byte[] electricBattery,
			BatteryChargeStatus chargeStatus, DeviceUsbStatus usbStatus) {
		this.electricBattery = electricBattery;
		this.chargeStatus = chargeStatus;
		this.usbStatus = usbStatus;
	}

	public String getElectricBattery() {
		// Decodes the stored bytes with the platform default charset on every call. A null array
		// returns null rather than an empty string.
		return (electricBattery == null ? null : new String(electricBattery));
	}

	public BatteryChargeStatus getChargeStatus() {
		return chargeStatus;
	}

	public DeviceUsbStatus getUsbStatus() {
		return usbStatus;
	}
}
