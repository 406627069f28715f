/*
 * Loads RSA keys from encoded bytes and runs RSA encryption and decryption with PKCS#1 v1.5
 * padding. Key loading requests the "BC" provider by name and throws if it is not registered. The
 * string helpers go through Base64Util: the private key comes in as Base64 text, and
 * encryptToString returns Base64 ciphertext.
 */
package com.cm.gags.common;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    /**
     * The text is Base64-decoded into PKCS#8 DER bytes before parsing.
     */
    public static PrivateKey loadPrivateKeyFromString(String key) throws Exception {
        return loadPrivateKey(Base64Util.decode(key.getBytes()));
    }

    /**
     * Expects X.509 SubjectPublicKeyInfo DER bytes.
     */
    public static PublicKey loadPublicKey(byte[] publicKey) throws Exception {
        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
        return keyFactory.generatePublic(pubKeySpec);
    }

    public static PrivateKey loadPrivateKey(byte[] privateKey) throws Exception {
        PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
        return keyFactory.generatePrivate(priPKCS8);
    }

    public static byte[] encrypt(byte[] data, Key key) throws Exception {
        // One doFinal handles one RSA block, so the input must fit the key size minus padding: at
        // most 245 bytes for a 2048-bit key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, Key key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    public static String encryptToString(String data, Key key) throws Exception {
        // The text becomes bytes in the platform default charset.
        return Base64Util.encode(encrypt(data.getBytes(), key));
    }

}
