/*
 * encrypt and decrypt share cipher(), which builds a fresh AES/CBC/PKCS5Padding cipher on each
 * call from the key's UTF-8 bytes and the IV. Plain text is UTF-8 at both ends, and Base64 without
 * line breaks carries the cipher bytes.
 */
package com.telbenex.keyboard.commonutils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC with PKCS5 padding; the cipher text travels as Base64.
 */
public final class AesUtils {

    private AesUtils() {
    }

    public static String encrypt(String data, String key, byte[] iv) throws Exception {
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data.getBytes(StandardCharsets.UTF_8)),
                Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key, byte[] iv) throws Exception {
        // A wrong key, a wrong IV or damaged text usually throws from doFinal on bad padding
        // instead of returning text.
        return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.decode(data, Base64.NO_WRAP)),
                StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The key's UTF-8 bytes must be 16, 24 or 32 long and the IV 16 bytes, or init throws.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
