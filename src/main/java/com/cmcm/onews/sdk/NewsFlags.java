/*
 * Accumulates a bit mask. Each withFlagN call ORs in the bit whose value is N and returns this for
 * chaining, so repeated calls are harmless and their order does not matter. getFlags reads the
 * result, while setFlags replaces the whole mask and can be called only from subclasses and this
 * package.
 */
package com.cmcm.onews.sdk;

public class NewsFlags {
    private int flags = 0;

    protected void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Example: withFlag1().withFlag16().withFlag1() yields 0x11, which is 17.
     */
    public NewsFlags withFlag1() {
        this.flags |= 0x00000001;
        return this;
    }
    public NewsFlags withFlag2() {
        this.flags |= 0x00000002;
        return this;
    }
    public NewsFlags withFlag4() {
        this.flags |= 0x00000004;
        return this;
    }
    public NewsFlags withFlag8() {
        this.flags |= 0x00000008;
        return this;
    }
    public NewsFlags withFlag16() {
        this.flags |= 0x00000010;
        return this;
    }
    public NewsFlags withFlag128() {
        this.flags |= 0x00000080;
        return this;
    }
    public NewsFlags withFlag256() {
        this.flags |= 0x00000100;
        return this;
    }
    public NewsFlags withFlag1024() {
        this.flags |= 0x00000400;
        return this;
    }
    public NewsFlags withFlag2048() {
        this.flags |= 0x00000800;
        return this;
    }
    public NewsFlags withFlag4096() {
        this.flags |= 0x00001000;
        return this;
    }
    public NewsFlags withFlag65536() {
        this.flags |= 0x00010000;
        return this;
    }
    public NewsFlags withFlag32768() {
        this.flags |= 0x00008000;
        return this;
    }
    public NewsFlags withFlag32() {
        this.flags |= 0x00000020;
        return this;
    }
    public int getFlags() {
        return flags;
    }
}
