package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.FlushType;

/**
 * Sets the flush type (auto or manual). Answer: the instruction code alone.
 */
public class SetFlushTypeCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x0203;

	private final FlushType flushType;

	public SetFlushTypeCommand(FlushType flushType) {
		this.flushType = flushType;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, ord(flushType));
	}
}
