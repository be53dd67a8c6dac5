/*
 * Per-application EMV parameter set: a plain bean whose fields each carry an EmvTagDefined tag
 * number and are read and written only through getters and setters, with no validation. Values are
 * either byte arrays or Integer objects. With no constructor or initializers every field starts
 * null, which keeps an unset value apart from zero. Arrays are stored and returned by reference,
 * so a caller that changes an array after setting or getting it changes this config.
 */
package com.newland.me11.mtype.module.common.emv;

public class AIDConfig extends AbstractEmvPackage {

	/**
	 * Tag numbers are two-byte int literals, high byte first, so 0x9F06 is the bytes 9F then 06.
	 * Unlike the other fields, aid is protected, so subclasses and other classes in this package
	 * can reach it without the accessors.
	 */
	@EmvTagDefined(tag = 0x9F06)
	protected byte[] aid;

	/**
	 * Integer rather than int, so an unset value stays null instead of defaulting to 0.
	 */
	@EmvTagDefined(tag = 0xDF01)
	private Integer appSelectIndicator;

	@EmvTagDefined(tag = 0x9F09)
	private byte[] appVersionNumberTerminal;

	@EmvTagDefined(tag = 0xDF11)
	private byte[] tacDefault;

	@EmvTagDefined(tag = 0xDF12)
	private byte[] tacOnLine;

	@EmvTagDefined(tag = 0xDF13)
	private byte[] tacDenial;

	/**
	 * Limits and thresholds are held as raw byte arrays; this class attaches no length or encoding
	 * to them.
	 */
	@EmvTagDefined(tag = 0x9F1B)
	private byte[] terminalFloorLimit;

	@EmvTagDefined(tag = 0xDF15)
	private byte[] thresholdValueForBiasedRandomSelection;

	/**
	 * Both percentage fields are stored as given; this class applies no range to either of them.
	 */
	@EmvTagDefined(tag = 0xDF16)
	private Integer maxTargetPercentageForBiasedRandomSelection;

	@EmvTagDefined(tag = 0xDF17)
	private Integer targetPercentageForRandomSelection;

	@EmvTagDefined(tag = 0xDF14)
	private byte[] defaultDDOL;

	@EmvTagDefined(tag = 0xDF18)
	private Integer onLinePinCapability;

	@EmvTagDefined(tag = 0x9F7B)
	private byte[] ecTransLimit;

	@EmvTagDefined(tag = 0xDF19)
	private byte[] nciccOffLineFloorLimit;

	@EmvTagDefined(tag = 0xDF20)
	private byte[] nciccTransLimit;

	@EmvTagDefined(tag = 0xDF21)
	private byte[] nciccCVMLimit;

	@EmvTagDefined(tag = 0xDF24)
	private Integer ecCapability;

	@EmvTagDefined(tag = 0xDF25)
	private Integer coreConfigType;

	public byte[] getAid() {
		return aid;
	}

	public void setAid(byte[] aid) {
		this.aid = aid;
	}

	public Integer getAppSelectIndicator() {
		return appSelectIndicator;
	}

	/**
	 * Each setter replaces the previous value outright, so calling one twice keeps only the last
	 * value.
	 */
	public void setAppSelectIndicator(Integer appSelectIndicator) {
		this.appSelectIndicator = appSelectIndicator;
	}

	public byte[] getAppVersionNumberTerminal() {
		return appVersionNumberTerminal;
	}

	public void setAppVersionNumberTerminal(byte[] appVersionNumberTerminal) {
		this.appVersionNumberTerminal = appVersionNumberTerminal;
	}

	public byte[] getTacDefault() {
		return tacDefault;
	}

	public void setTacDefault(byte[] tacDefault) {
		this.tacDefault = tacDefault;
	}

	public byte[] getTacOnLine() {
		return tacOnLine;
	}

	public void setTacOnLine(byte[] tacOnLine) {
		this.tacOnLine = tacOnLine;
	}

	public byte[] getTacDenial() {
		return tacDenial;
	}

	public void setTacDenial(byte[] tacDenial) {
		this.tacDenial = tacDenial;
	}

	public byte[] getTerminalFloorLimit() {
		return terminalFloorLimit;
	}

	public void setTerminalFloorLimit(byte[] terminalFloorLimit) {
		this.terminalFloorLimit = terminalFloorLimit;
	}

	public byte[] getThresholdValueForBiasedRandomSelection() {
		return thresholdValueForBiasedRandomSelection;
	}

	public void setThresholdValueForBiasedRandomSelection(
			byte[] thresholdValueForBiasedRandomSelection) {
		this.thresholdValueForBiasedRandomSelection = thresholdValueForBiasedRandomSelection;
	}

	public Integer getMaxTargetPercentageForBiasedRandomSelection() {
		return maxTargetPercentageForBiasedRandomSelection;
	}

	public void setMaxTargetPercentageForBiasedRandomSelection(
			Integer maxTargetPercentageForBiasedRandomSelection) {
		this.maxTargetPercentageForBiasedRandomSelection = maxTargetPercentageForBiasedRandomSelection;
	}

	public Integer getTargetPercentageForRandomSelection() {
		return targetPercentageForRandomSelection;
	}

	public void setTargetPercentageForRandomSelection(
			Integer targetPercentageForRandomSelection) {
		this.targetPercentageForRandomSelection = targetPercentageForRandomSelection;
	}

	public byte[] getDefaultDDOL() {
		return defaultDDOL;
	}

	public void setDefaultDDOL(byte[] defaultDDOL) {
		this.defaultDDOL = defaultDDOL;
	}

	public Integer getOnLinePinCapability() {
		return onLinePinCapability;
	}

	public void setOnLinePinCapability(Integer onLinePinCapability) {
		this.onLinePinCapability = onLinePinCapability;
	}

	public byte[] getEcTransLimit() {
		return ecTransLimit;
	}

	public void setEcTransLimit(byte[] ecTransLimit) {
		this.ecTransLimit = ecTransLimit;
	}

	public byte[] getNciccOffLineFloorLimit() {
		return nciccOffLineFloorLimit;
	}

	public void setNciccOffLineFloorLimit(byte[] nciccOffLineFloorLimit) {
		this.nciccOffLineFloorLimit = nciccOffLineFloorLimit;
	}

	public byte[] getNciccTransLimit() {
		return nciccTransLimit;
	}

	public void setNciccTransLimit(byte[] nciccTransLimit) {
		this.nciccTransLimit = nciccTransLimit;
	}

	public byte[] getNciccCVMLimit() {
		return nciccCVMLimit;
	}

	public void setNciccCVMLimit(byte[] nciccCVMLimit) {
		this.nciccCVMLimit = nciccCVMLimit;
	}

	public Integer getEcCapability() {
		return ecCapability;
	}

	public void setEcCapability(Integer ecCapability) {
		this.ecCapability = ecCapability;
	}

	public Integer getCoreConfigType() {
		return coreConfigType;
	}

	/**
	 * Like every setter here, this one accepts null, which puts the field back to unset.
	 */
	public void setCoreConfigType(Integer coreConfigType) {
		this.coreConfigType = coreConfigType;
	}
}
