/*
 * Holds five single-bit int constants, 8 through 1024, each a distinct power of two.
 */
package com.cmcm.ad.common.util;

public class ViewFlags {
    public static final int FLAG_8 = 0x00000008;
    public static final int FLAG_64 = 0x00000040;

    public static final int FLAG_256 = 0x00000100;

    public static final int FLAG_512 = 0x00000200;

    public static final int FLAG_1024 = 0x00000400;

}
