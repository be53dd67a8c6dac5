/*
 * EMV configuration module: CA public keys are managed per RID, AIDs and terminal parameters are
 * loaded through calls returning boolean, and getEmvTransController binds an EmvControllerListener
 * to a transaction controller.
 */
package com.newland.me11.mtype.module.common.emv;

import com.newland.me11.mtype.Module;

import java.util.Set;

public interface EmvModule extends Module {

	EmvTagRef getSystemSupportTagRef(int tag);

	boolean clearAllCAPublicKey(byte[] rid);

	boolean deleteCAPublicKey(byte[] rid, int index);

	boolean addCAPublicKey(byte[] rid, CAPublicKey capk);

	boolean clearAllAID();

	boolean addAID(AIDConfig config);

	boolean deleteAID(byte[] aid);

	boolean setTrmnlParams(TerminalConfig config);

	void setOnlinePinConfig(OnlinePinConfig param);

	EmvCardInfo getAccountInfo(Set<Integer> tags);

	EmvTransController getEmvTransController(EmvControllerListener listener);

	byte[] cancleLastFlow(byte[] data);
}
