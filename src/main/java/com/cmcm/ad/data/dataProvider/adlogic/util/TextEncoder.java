/*
 * Base64-encodes bytes with '-' and '_' in place of '+' and '/', keeping padding and adding no
 * line breaks.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

import android.util.Base64;

/**
 * Turns bytes into request text (Base64, one line, URL-safe).
 */
public class TextEncoder {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
