package com.cmcm.onews.model;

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
}
