/*
 * Holds an int bit mask of display types, filled by parsing a "0x" hex string or by OR-ing single
 * bits in through chained with methods, and hands the mask to Flags.formatHex for a readable
 * description. Each with method changes this object and returns it.
 */
package com.cmcm.onews.sdk;

import android.text.TextUtils;

import com.cmcm.onews.model.Flags;

/**
 * Display type bit flags, read from a hex string.
 */
public class DisplayTypeFlags {

    /**
     * Current mask; setFromHex overwrites it, while the with methods only add bits.
     */
    int flags = 0;


    /**
     * Same rules as the content-type parser: a lowercase "0x" prefix is required, "0x10" gives 16,
     * and a missing prefix, empty digits or a value above 0x7FFFFFFF throws RuntimeException.
     */
    protected void setFromHex(String hexValue) {

        if (TextUtils.isEmpty(hexValue) || !hexValue.startsWith("0x"))
            throw new RuntimeException(
                    "display value err : use hex form number like 0x123");

        try {
            flags = Integer.parseInt(hexValue.substring(2), 16);
        } catch (Exception e) {
            throw new RuntimeException("display value convert to int err "
                    + e.getMessage());
        }
    }

    public DisplayTypeFlags withType(int type) {
        // Accepts the sixteen single bits 1 through 32768 (2^0 to 2^15); any other value,
        // including 0 or a combination like 3, throws.
        switch (type) {
            case 1:
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 64:
            case 128:
            case 256:
            case 512:
            case 1024:
            case 2048:
            case 4096:
            case 8192:
            case 16384:
            case 32768:
                flags |= type;
                return this;
            default:
                throw new RuntimeException(
                        "type should be defined in ONewsContentType");
        }
    }

    public DisplayTypeFlags withFlag1() {
        flags |= 0x1;
        return this;
    }

    public DisplayTypeFlags withFlag2() {
        flags |= 0x2;
        return this;
    }

    public DisplayTypeFlags withFlag4() {
        flags |= 0x4;
        return this;
    }

    public DisplayTypeFlags withFlag8() {
        flags |= 0x8;
        return this;
    }

    public DisplayTypeFlags withFlag16() {
        flags |= 0x10;
        return this;
    }

    public DisplayTypeFlags withFlag32() {
        flags |= 0x20;
        return this;
    }

    public DisplayTypeFlags withFlag128() {
        flags |= 0x80;
        return this;
    }

    public DisplayTypeFlags withFlag256() {
        flags |= 0x100;
        return this;
    }

    public DisplayTypeFlags withFlag32768() {
        flags |= 0x8000;
        return this;
    }

    public DisplayTypeFlags withFlag512() {
        flags |= 0x200;
        return this;
    }

    public DisplayTypeFlags withFlag1024() {
        flags |= 0x400;
        return this;
    }

    public DisplayTypeFlags withFlag2048() {
        flags |= 0x800;
        return this;
    }

    public DisplayTypeFlags withFlag8192() {
        flags |= 0x2000;
        return this;
    }

    public DisplayTypeFlags withFlag16384() {
        flags |= 0x4000;
        return this;
    }

    /**
     * Sets bit 2^24, which lies outside the range withType accepts, so this method is the only
     * shown way to set it.
     */
    public DisplayTypeFlags withFlag16777216() {
        flags |= 0x1000000;
        return this;
    }

    /**
     * Passes the raw display flags to Flags.formatHex.
     */
    public String describe() {
        return Flags.formatHex(this.flags);
    }
}
