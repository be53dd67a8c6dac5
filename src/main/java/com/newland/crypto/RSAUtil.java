package com.newland.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA public-key encryption of short packets (RSA/ECB/PKCS1Padding).
 */
public final class RSAUtil {

	private RSAUtil() {
	}

	/**
	 * The public key of a Base64 X.509 (SubjectPublicKeyInfo) encoding.
	 */
	public static PublicKey getPublicKey(String base64Key) throws Exception {
		byte[] encoded = Base64.decode(base64Key, Base64.DEFAULT);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
	}

	/**
	 * Encrypts data (at most the key's size in bytes less 11) into one RSA block.
	 */
	public static byte[] encrypt(byte[] data, PublicKey publicKey) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}
}
