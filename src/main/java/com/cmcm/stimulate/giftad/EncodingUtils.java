/*
 * Decodes a byte array, or a slice of one, into a String in a named charset, after checking the
 * array with ArgChecks; the whole-array overload passes offset 0 and the full length.
 */
package com.cmcm.stimulate.giftad;

import com.telbenex.keyboard.commonutils.ArgChecks;

import java.io.UnsupportedEncodingException;

/**
 * 
 * 编码转换函数集合
 */
public final class EncodingUtils {

    private EncodingUtils() {
        super();
    }
    
    public static String getString(final byte[] data, int offset, int length, final String charset) {
        ArgChecks.notNull(data, "Input");
        try {
            return new String(data, offset, length, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data, offset, length);
        }
    }

    public static String getString(final byte[] data, final String charset) {
        ArgChecks.notNull(data, "Input");
        return getString(data,0,data.length,charset);
    }

}
