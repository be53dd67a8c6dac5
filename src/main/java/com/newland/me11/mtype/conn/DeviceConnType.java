package com.newland.me11.mtype.conn;

public enum DeviceConnType {
}
