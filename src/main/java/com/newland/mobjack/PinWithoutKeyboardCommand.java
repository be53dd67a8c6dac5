package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.AccountInputType;
import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;

/**
 * Forms the PIN block of a PIN given by the caller (pinKey: its digits) with the PIN working key at
 * the key's index. Payload: the code, key index, key management, account input type, account,
 * pinKey, algorithmID, algorithmParam and ext. Answer: the code, the result code (0x00 done), the
 * PIN block and the KSN.
 */
public class PinWithoutKeyboardCommand extends DeviceCommand<PinWithoutKeyboardCommand.PinWithoutKeyboardResponse> {
	private static final int CODE = 0x0407;

	private final WorkingKey workingKey;
	private final PinManageType pinManageType;
	private final AccountInputType accountInputType;
	private final String account;
	private final byte[] pinKey;
	private final int algorithmID;
	private final byte[] algorithmParam;
	private final byte[] ext;

	public PinWithoutKeyboardCommand(WorkingKey workingKey, PinManageType pinManageType,
			AccountInputType accountInputType, String account, byte[] pinKey, int algorithmID,
			byte[] algorithmParam, byte[] ext) {
		this.workingKey = workingKey;
		this.pinManageType = pinManageType;
		this.accountInputType = accountInputType;
		this.account = account;
		this.pinKey = pinKey;
		this.algorithmID = algorithmID;
		this.algorithmParam = algorithmParam;
		this.ext = ext;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, workingKey.getIndex(), ord(pinManageType), ord(accountInputType), account, pinKey,
				algorithmID, algorithmParam, ext);
	}

	@Override
	public PinWithoutKeyboardResponse decode(byte[] answer) {
		Answer a = new Answer(answer);
		return new PinWithoutKeyboardResponse(new byte[] {(byte) a.u8()}, a.bytes(), a.bytes());
	}

	public static class PinWithoutKeyboardResponse extends ModuleResponse {
		private final byte[] resultCode;
		private final byte[] pinBlock;
		private final byte[] ksn;

		PinWithoutKeyboardResponse(byte[] resultCode, byte[] pinBlock, byte[] ksn) {
			this.resultCode = resultCode;
			this.pinBlock = pinBlock;
			this.ksn = ksn;
		}

		public byte[] getResultCode() {
			return resultCode;
		}

		public byte[] getPinBlock() {
			return pinBlock;
		}

		public byte[] getKsn() {
			return ksn;
		}
	}
}
