/*
 * Writes types and actions as the server's hex strings, and checks a hex content type against the
 * types the SDK was set up to support.
 */
package com.cmcm.onews.model;

import com.cmcm.onews.sdk.ONewsSdk;

/**
 * The open types and actions of news as the server writes them: hex strings such as "0x02".
 */
public class NewsSourceType {

    public static String format(int type) {
        return Flags.formatHex(type);
    }

    public static String toActionString(int action) {
        return Flags.formatHex(action);
    }

    /**
     * Whether the SDK was set up to show news of this content type (hex): one of its bits is among
     * the supported ones.
     */
    public static boolean isSupported(String contentType) {
        try {
            // Long.decode reads the "0x" prefix. For example, "0x02" against a supported "0x06"
            // gives 2, so true, while "0x01" gives 0, so false. A null or unreadable value on
            // either side ends in the catch.
            return (Long.decode(contentType) & Long.decode(ONewsSdk.INSTANCE.getSupportedCType())) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
