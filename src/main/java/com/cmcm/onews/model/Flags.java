/*
 * Defines twenty single-bit flags, each one the previous shifted left once, from 0x01 to 0x80000.
 * It formats an int as "0x" hex text and tests whether a NewsItem's flag text names exactly one
 * given flag. Matching compares strings, not bits, so formatHex and the literals in matchesFlag
 * must stay in the same format.
 */
package com.cmcm.onews.model;

public class Flags {
    public static final int FLAG_0X01 = 1;
    public static final int FLAG_0X02 = FLAG_0X01 << 1;
    public static final int FLAG_0X04 = FLAG_0X02 << 1;
    public static final int FLAG_0X08 = FLAG_0X04 << 1;
    public static final int FLAG_0X10 = FLAG_0X08 << 1;
    public static final int FLAG_0X20 = FLAG_0X10 << 1;
    public static final int FLAG_0X40 = FLAG_0X20 << 1;
    public static final int FLAG_0X80 = FLAG_0X40 << 1;
    public static final int FLAG_0X100 = FLAG_0X80 << 1;
    public static final int FLAG_0X200 = FLAG_0X100 << 1;
    public static final int FLAG_0X400 = FLAG_0X200 << 1;
    public static final int FLAG_0X800 = FLAG_0X400 << 1;
    public static final int FLAG_0X1000 = FLAG_0X800 << 1;
    public static final int FLAG_0X2000 = FLAG_0X1000 << 1;
    public static final int FLAG_0X4000 = FLAG_0X2000 << 1;
    public static final int FLAG_0X8000 = FLAG_0X4000 << 1;
    public static final int FLAG_0X10000 = FLAG_0X8000 << 1;
    public static final int FLAG_0X20000 = FLAG_0X10000 << 1;
    public static final int FLAG_0X40000 = FLAG_0X20000 << 1;
    public static final int FLAG_0X80000 = FLAG_0X40000 << 1;
    /**
     * Mutable default flag text. 0x67 is not a power of two, so matchesFlag never returns true for
     * an item holding it.
     */
    public static String DEFAULT_FLAG_HEX = "0x67";

    /**
     * Pads a single hex digit to two and nothing further: 1 gives "0x01", 16 gives "0x10", 256
     * gives "0x100". This is the same format as the literals in matchesFlag. A negative int gives
     * eight digits, as Integer.toHexString does.
     */
    public static String formatHex(int flag) {
        String hex = Integer.toHexString(flag);
        if (hex.length() == 1) {
            return String.format("0x0%s", hex);
        } else {
            return String.format("0x%s", hex);
        }
    }


    /**
     * Each case compares against exactly the text formatHex would produce for that flag. An item
     * holding "0x03" matches no single flag, an unpadded "0x1" does not match FLAG_0X01, and a
     * null flag text gives false. Any flag value outside the twenty constants returns false.
     */
    public static boolean matchesFlag(NewsItem item, int flag) {
        switch (flag) {
            case FLAG_0X01:
                return "0x01".equals(item.getFlagHex());
            case FLAG_0X02:
                return "0x02".equals(item.getFlagHex());
            case FLAG_0X04:
                return "0x04".equals(item.getFlagHex());
            case FLAG_0X08:
                return "0x08".equals(item.getFlagHex());
            case FLAG_0X10:
                return "0x10".equals(item.getFlagHex());
            case FLAG_0X20:
                return "0x20".equals(item.getFlagHex());
            case FLAG_0X40:
                return "0x40".equals(item.getFlagHex());
            case FLAG_0X80:
                return "0x80".equals(item.getFlagHex());
            case FLAG_0X100:
                return "0x100".equals(item.getFlagHex());
            case FLAG_0X200:
                return "0x200".equals(item.getFlagHex());
            case FLAG_0X400:
                return "0x400".equals(item.getFlagHex());
            case FLAG_0X800:
                return "0x800".equals(item.getFlagHex());
            case FLAG_0X1000:
                return "0x1000".equals(item.getFlagHex());
            case FLAG_0X2000:
                return "0x2000".equals(item.getFlagHex());
            case FLAG_0X4000:
                return "0x4000".equals(item.getFlagHex());
            case FLAG_0X8000:
                return "0x8000".equals(item.getFlagHex());
            case FLAG_0X10000:
                return "0x10000".equals(item.getFlagHex());
            case FLAG_0X20000:
                return "0x20000".equals(item.getFlagHex());
            case FLAG_0X40000:
                return "0x40000".equals(item.getFlagHex());
            case FLAG_0X80000:
                return "0x80000".equals(item.getFlagHex());
            default:
                return false;
        }
    }
}
