package com.newland.me11.mtype.event;

public abstract class AbstractDeviceEvent implements DeviceEvent {
	private String source;

	public AbstractDeviceEvent(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}
}
