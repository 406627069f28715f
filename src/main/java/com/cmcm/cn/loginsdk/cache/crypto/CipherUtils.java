/*
 * Turns a Base64 key asset into an RSA public key, then encrypts byte arrays with that key and
 * returns Base64 text; encrypt takes the key that loadKey produced.
 */
package com.cmcm.cn.loginsdk.cache.crypto;

import android.util.Base64;

import com.cmcm.cn.loginsdk.cache.CommonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption of the third-party login payload with the public key kept in the assets.
 */
public class CipherUtils {
    /** Asset holding the login server's public key, Base64 of its X.509 encoding. */
    public static final String KEY_ASSET_NAME = "login_public_key";

    public static PublicKey loadKey(InputStream in) throws IOException, GeneralSecurityException {
        // readStream closes the input once it has been read.
        byte[] encoded = Base64.decode(CommonUtils.readStream(in), Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    public static String encrypt(PublicKey key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding caps the input at the key size in bytes minus 11, which is 245 bytes for
        // a 2048-bit key, and longer data makes doFinal throw; the result is a single line, with
        // no wraps.
        return Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
    }
}
