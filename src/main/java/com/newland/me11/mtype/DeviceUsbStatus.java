package com.newland.me11.mtype;

public enum DeviceUsbStatus {
}
