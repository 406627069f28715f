/*
 * Encrypts or decrypts a whole byte array in one pass with AES, building a fresh Cipher for each
 * call from the caller's key, IV and transformation string. Encrypt and decrypt differ only in the
 * mode they pass to run.
 */
package com.cmcm.cn.loginsdk.infoc.crypto;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with the given key, initialisation vector and transformation (for instance "AES/CBC/PKCS5Padding").
 */
public class AesCipher {
    public static byte[] encrypt(byte[] data, byte[] key, byte[] iv, String algorithm) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, data, key, iv, algorithm);
    }

    public static byte[] decrypt(byte[] data, byte[] key, byte[] iv, String algorithm) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, data, key, iv, algorithm);
    }

    private static byte[] run(int mode, byte[] data, byte[] key, byte[] iv, String algorithm) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(algorithm);
        // The key must be 16, 24 or 32 bytes long, and the transformation must accept an IV, or
        // init throws.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }
}
