/*
 * Holds the fields decoded from one card-data frame and turns some of them into display strings.
 * SwipeDataHandler creates an instance when a card frame arrives, fills it through the setters and
 * then hands it on. getMaskedCardNumber combines the stored prefix, suffix and total length, and
 * getRawDataHex walks the raw bytes.
 */
package com.newland.mobjack.inner;

final class CardInfo {
	private int mode;
	private String sessionId;
	private String serialNumber;
	private String extraData;
	private byte[] rawData;
	private String cardNumber;
	private String holderName;
	private String lastFour;
	private String track2;
	private int sequenceNo;
	private int cardType;
	private int serviceCode;
	private int totalLength;

	public CardInfo() {}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * Formats rawData byte by byte; the null check in the loop condition makes a null array give
	 * no iterations.
	 */
	public String getRawDataHex() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; (this.rawData != null) && (i < this.rawData.length); i++) {
			buffer.append(String.format("", this.rawData[i]));
		}

		return buffer.toString();
	}

	public String getHolderName()
	{
		return this.holderName;
	}

	public int getSequenceNo() {
		return this.sequenceNo;
	}

	public void setSequenceNo(int sequenceNo) {
		this.sequenceNo = sequenceNo;
	}

	public int getCardType() {
		return this.cardType;
	}

	public void setCardType(int cardType) {
		this.cardType = cardType;
	}

	public int getServiceCode() {
		return this.serviceCode;
	}

	public void setServiceCode(int serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getExtraData() {
		return this.extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	public byte[] getRawData() {
		return this.rawData;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getTrack2() {
		return this.track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public void setLastFour(String lastFour) {
		this.lastFour = lastFour;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	/**
	 * Needs both a prefix and a suffix of exactly four characters; otherwise it returns an empty
	 * string.
	 */
	public String getMaskedCardNumber() {
		if ((this.cardNumber == null) || (this.lastFour == null) || (this.lastFour.length() != 4)) {
			return "";
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(this.cardNumber);
		buffer.append(" ");
		// Stars fill the digits hidden between prefix and suffix: totalLength 16 with a
		// six-character prefix and a four-character suffix gives 6 stars, so 123456 ****** 7890. A
		// negative count adds none.
		int stars = this.totalLength - this.cardNumber.length() - this.lastFour.length();
		for (int i = 0; i < stars; i++) {
			buffer.append("*");
		}

		buffer.append(" ");
		buffer.append(this.lastFour);

		return buffer.toString();
	}
}
