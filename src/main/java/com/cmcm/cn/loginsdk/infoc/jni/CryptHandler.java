/*
 * Wraps AesCipher with AES/CBC/PKCS5Padding, passing the same byte array in both key arguments.
 * Any exception is printed and the method returns null, so callers must check for null rather than
 * catch an exception.
 */
package com.cmcm.cn.loginsdk.infoc.jni;

import com.cmcm.cn.loginsdk.infoc.crypto.AesCipher;

public class CryptHandler {

	private final static String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";

	public static byte[] encrypt(byte[] key, byte[] cleartext) {
		byte[] result = null;
		try {
			result = AesCipher.encrypt(cleartext,key, key, CIPHER_ALGORITHM);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static byte[] decrypt(byte[] key, byte[] ciphertext) {
		byte[] result = null;
		try {
			result = AesCipher.decrypt(ciphertext, key, key,CIPHER_ALGORITHM);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
