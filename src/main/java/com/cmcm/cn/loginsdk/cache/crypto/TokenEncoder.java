/*
 * Base64 without line breaks over UTF-8, both ways: encode("ab") gives "YWI=", and decode turns
 * that back into "ab".
 */
package com.cmcm.cn.loginsdk.cache.crypto;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The form in which tokens travel through the account-sharing provider: Base64 of their UTF-8 bytes.
 */
public class TokenEncoder {
    public static String encode(String token) {
        if (TextUtils.isEmpty(token)) {
            // Null and empty pass through unchanged, whereas decode turns both into "".
            return token;
        }
        return Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** An empty or malformed value decodes to "". */
    public static String decode(String encoded) {
        if (TextUtils.isEmpty(encoded)) {
            return "";
        }
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
