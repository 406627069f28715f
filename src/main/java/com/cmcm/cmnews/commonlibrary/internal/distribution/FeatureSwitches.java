/*
 * Maps each feature to one bit of the OEM flag word from OemFlags, and allows the feature only
 * while that bit reads 0. Bit 1 is the task center, and bits 2 to 7 cover coin info, login, red
 * packet, red packet tips, news ads and the new user guide in that order. For example, flags 6
 * (binary 110) block the task center and coin info, because getFlag(1) gives 2 and getFlag(2)
 * gives 4.
 */
package com.cmcm.cmnews.commonlibrary.internal.distribution;

/**
 * A feature is allowed while its bit in the OEM flags is not set.
 */
class FeatureSwitches {

    private static final int FLAG_INDEX_ONE = 1;
    private static final int FLAG_INDEX_0 = FLAG_INDEX_ONE - 1;
    private static final int FLAG_INDEX_1 = FLAG_INDEX_ONE;
    private static final int FLAG_INDEX_2 = FLAG_INDEX_ONE + 1;
    private static final int FLAG_INDEX_3 = FLAG_INDEX_ONE + 2;
    private static final int FLAG_INDEX_4 = FLAG_INDEX_ONE + 3;
    private static final int FLAG_INDEX_5 = FLAG_INDEX_ONE + 4;
    private static final int FLAG_INDEX_6 = FLAG_INDEX_ONE + 5;
    private static final int FLAG_INDEX_7 = FLAG_INDEX_ONE + 6;

    static boolean isTaskCenterAllowed() {
        return 0 == OemFlags.getFlag(FLAG_INDEX_1);
    }

    static boolean isCoinInfoAllowed() {
        return 0 == OemFlags.getFlag(FLAG_INDEX_2);
    }

    static boolean isLoginAllowed() {
        return 0 == OemFlags.getFlag(FLAG_INDEX_3);
    }

    static boolean isRedPacketAllowed() {
        return 0 == OemFlags.getFlag(FLAG_INDEX_4);
    }

    static boolean isRedPacketTipsAllowed() {
        return 0 == OemFlags.getFlag(FLAG_INDEX_5);
    }

    static boolean isNewsAdAllowed() {
        return 0 == OemFlags.getFlag(FLAG_INDEX_6);
    }

    static boolean isNewUserGuideAllowed() {
        return 0 == OemFlags.getFlag(FLAG_INDEX_7);
    }

}
