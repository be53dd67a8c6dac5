package com.newland.mobjack;

import com.newland.me11.mtype.module.common.pin.MacAlgorithm;
import com.newland.me11.mtype.module.common.pin.PinManageType;
import com.newland.me11.mtype.module.common.pin.WorkingKey;

/**
 * Computes a MAC with the MAC working key at the key's index. Data longer than one block goes as
 * FIRST_BLOCK, NEXT_BLOCKs and LAST_BLOCK. Payload: the code, block type, algorithm, key management
 * (0xFF: none), key index and the data. Answer: the code, the MAC and the KSN (both empty until the
 * last block; the KSN empty without DUKPT).
 */
public class CalcMacCommand extends DeviceCommand<CalcMacCommand.MacResponse> {
	private static final int CODE = 0x0401;

	public enum MacBlockType {
		ONLY_BLOCK,
		FIRST_BLOCK,
		NEXT_BLOCK,
		LAST_BLOCK
	}

	private final MacBlockType blockType;
	private final MacAlgorithm macAlgorithm;
	private final PinManageType pinManageType;
	private final WorkingKey workingKey;
	private final byte[] data;

	public CalcMacCommand(MacAlgorithm macAlgorithm, WorkingKey workingKey, byte[] data) {
		this(MacBlockType.ONLY_BLOCK, macAlgorithm, null, workingKey, data);
	}

	public CalcMacCommand(MacAlgorithm macAlgorithm, PinManageType pinManageType, WorkingKey workingKey, byte[] data) {
		this(MacBlockType.ONLY_BLOCK, macAlgorithm, pinManageType, workingKey, data);
	}

	public CalcMacCommand(MacBlockType blockType, MacAlgorithm macAlgorithm, PinManageType pinManageType,
			WorkingKey workingKey, byte[] data) {
		this.blockType = blockType;
		this.macAlgorithm = macAlgorithm;
		this.pinManageType = pinManageType;
		this.workingKey = workingKey;
		this.data = data;
	}

	@Override
	public byte[] encode() {
		return payload(CODE, ord(blockType), ord(macAlgorithm), ord(pinManageType), workingKey.getIndex(), data);
	}

	@Override
	public MacResponse decode(byte[] answer) {
		Answer a = new Answer(answer);
		return new MacResponse(a.bytes(), a.bytes());
	}

	public static class MacResponse extends ModuleResponse {
		private final byte[] mac;
		private final byte[] ksn;

		MacResponse(byte[] mac, byte[] ksn) {
			this.mac = mac;
			this.ksn = ksn;
		}

		public byte[] getMac() {
			return mac;
		}

		public byte[] getKsn() {
			return ksn;
		}
	}
}
