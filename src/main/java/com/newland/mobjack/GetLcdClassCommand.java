package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.LCDClass;

/**
 * Reads the class of the screen. Answer: the code and the LCDClass ordinal (1 byte).
 */
public class GetLcdClassCommand extends DeviceCommand<GetLcdClassCommand.LcdClassResponse> {
	private static final int CODE = 0x0206;

	@Override
	public byte[] encode() {
		return payload(CODE);
	}

	@Override
	public LcdClassResponse decode(byte[] answer) {
		return new LcdClassResponse(LCDClass.values()[new Answer(answer).u8()]);
	}

	public static class LcdClassResponse extends ModuleResponse {
		private final LCDClass lcdClass;

		LcdClassResponse(LCDClass lcdClass) {
			this.lcdClass = lcdClass;
		}

		public LCDClass getLcdClass() {
			return lcdClass;
		}
	}
}
