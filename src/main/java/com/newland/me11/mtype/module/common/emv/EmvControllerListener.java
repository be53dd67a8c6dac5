/*
 * Callbacks from an EMV transaction. Each request callback gets the EmvTransController together
 * with an EmvTransInfo, so the implementation can read data and answer on that controller. Every
 * callback except onError may throw Exception, and onError receives the controller and the
 * exception.
 */
package com.newland.me11.mtype.module.common.emv;

public interface EmvControllerListener {
	public void onRequestSelectApplication(EmvTransController emvTransController, EmvTransInfo candidateAIDs) throws Exception;

	public void onRequestTransferConfirm(EmvTransController emvTransController, EmvTransInfo emvTransferInfo) throws Exception;

	public void onRequestPinEntry(EmvTransController emvTransController, EmvTransInfo pinTransInfo) throws Exception;

	public void onRequestOnline(EmvTransController emvTransController, EmvTransInfo emvTransferInfo) throws Exception;

	public void onEmvFinished(boolean requestOnline, EmvTransInfo transferInfo) throws Exception;

	public void onFallback(EmvTransInfo fallback) throws Exception;

	public void onError(EmvTransController emvTransController, Exception e);
}
