/*
 * Holds eight fixed integer ids as named constants; nothing here computes or checks them.
 */
package com.cmcm.onews.model;

public class ContentIds {
    public static final int ID_1 = 6000007;
    public static final int ID_2 = 1000031;
    public static final int ID_3 = 1000001;
    public static final int ID_4 = 1000849;
    public static final int ID_5 = 1000661;
    public static final int ID_6 = 1000931;
    public static final int ID_7 = 1000123;
    public static final int ID_8 = 1000076;

}
