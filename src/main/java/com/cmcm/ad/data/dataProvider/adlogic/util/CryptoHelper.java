/*
 * Runs one RC4 encryption per call through the platform's ARCFOUR cipher; the output is as long as
 * the input.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request parameters with a stream cipher (RC4) under the key given.
 */
public class CryptoHelper {
    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("ARCFOUR");
        // A new cipher each call, so equal key and data always give equal bytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return cipher.doFinal(data);
    }
}
