/*
 * Builds a full-screen ad load event row for "<product>_full_screen_load" on AdEventBuilder. It
 * adds ad_type and fbpos setters, and the constructor writes defaults after naming the table.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.ServiceLocator;

public class FullScreenLoadReport extends AdEventBuilder {
    public static final byte ACTION_1 = 1;
    public static final byte ACTION_2 = 2;
    public static final byte ACTION_3 = 3;
    public static final byte ACTION_4 = 4;

    public FullScreenLoadReport() {
        setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_full_screen_load");
        applyDefaults();
    }

    private void applyDefaults() {
        // Every column starts at zero or empty except the ad version, which is 1. error_code is
        // set directly as a byte.
        setAdSource((byte) 0);
        setAction((byte) 0);
        setAdType((byte) 0);
        set("error_code", (byte) 0);
        setPosId("");
        setFbPos("");
        setVideoAdType((byte) 0);
        setErrCode(0);
        setAdVersion((byte) 1);
        setNetworkAd();
    }

    public FullScreenLoadReport setAdType(byte adType) {
        set("ad_type", adType);
        return this;
    }

    public FullScreenLoadReport setFbPos(String fbPos) {
        set("fbpos", fbPos);
        return this;
    }
}
