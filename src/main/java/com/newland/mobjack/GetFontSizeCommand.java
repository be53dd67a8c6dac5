package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.FontSize;

/**
 * Reads the font size. Answer: the code, width and height (1 byte each).
 */
public class GetFontSizeCommand extends DeviceCommand<GetFontSizeCommand.FontSizeResponse> {
	private static final int CODE = 0x020C;

	@Override
	public byte[] encode() {
		return payload(CODE);
	}

	@Override
	public FontSizeResponse decode(byte[] answer) {
		Answer a = new Answer(answer);
		return new FontSizeResponse(new FontSize(a.u8(), a.u8()));
	}

	public static class FontSizeResponse extends ModuleResponse {
		private final FontSize fontSize;

		FontSizeResponse(FontSize fontSize) {
			this.fontSize = fontSize;
		}

		public FontSize getFontSize() {
			return fontSize;
		}
	}
}
