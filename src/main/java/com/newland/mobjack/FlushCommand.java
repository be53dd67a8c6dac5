package com.newland.mobjack;

/**
 * Shows what was drawn (manual flush type). Answer: the instruction code alone.
 */
public class FlushCommand extends DeviceCommand<ModuleResponse> {
	private static final int CODE = 0x020A;

	public FlushCommand() {
	}

	@Override
	public byte[] encode() {
		return payload(CODE);
	}
}
