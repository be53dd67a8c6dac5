package com.newland.mobjack;

import com.newland.me11.mtype.module.common.lcd.Point;

/**
 * Reads the cursor position. Answer: the code, x and y (4 bytes each).
 */
public class GetCursorPositionCommand extends DeviceCommand<GetCursorPositionCommand.CursorPositionResponse> {
	private static final int CODE = 0x0205;

	@Override
	public byte[] encode() {
		return payload(CODE);
	}

	@Override
	public CursorPositionResponse decode(byte[] answer) {
		Answer a = new Answer(answer);
		return new CursorPositionResponse(new Point(a.i32(), a.i32()));
	}

	public static class CursorPositionResponse extends ModuleResponse {
		private final Point cursorPosition;

		CursorPositionResponse(Point cursorPosition) {
			this.cursorPosition = cursorPosition;
		}

		public Point getCursorPosition() {
			return cursorPosition;
		}
	}
}
