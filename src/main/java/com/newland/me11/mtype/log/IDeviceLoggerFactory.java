package com.newland.me11.mtype.log;

/**
 * A logger source that an application installs with DeviceLoggerFactory.init.
 */
public interface IDeviceLoggerFactory {

	DeviceLogger getLogger(String name);
}
