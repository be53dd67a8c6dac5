/*
 * Controls an EMV transaction: two startEmv overloads take the amount, one with a code and
 * timeout, the other with cash-back and a force-online flag; other calls pass in selections, PIN
 * results and confirmations, or cancel or finish it.
 */
package com.newland.me11.mtype.module.common.emv;

import java.math.BigDecimal;
import java.util.Set;

public interface EmvTransController {
	void startEmv(int code, int timeOut, BigDecimal amount, boolean haveAmount);

	void startEmv(BigDecimal amount, BigDecimal cashBackAmount, boolean isForceOnline);

	EmvTransInfo getTransferInfo(Set<Integer> tags);

	EmvCardInfo getCardInfo(Set<Integer> tags);

	void selectApplication(byte[] tobeSelectedAID);

	void sendPinInputResult(byte[] pinInputResult);

	void transferConfirm(boolean confirm);

	void secondIssuance(SecondIssuanceRequest request);

	void cancelEmv();

	void doEmvFinish(boolean customMessage);
}
