/*
 * Builds a full-screen ad download event row for "<product>_full_screen_download" on top of
 * AdEventBuilder. The constructor names the table and then writes defaults, so every column starts
 * filled.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.ServiceLocator;

public class FullScreenDownloadReport extends AdEventBuilder {
    public static final byte ACTION_1 = 1;
    public static final byte ACTION_2 = 2;
    public static final byte ACTION_3 = 3;
    public static final byte ACTION_4 = 4;
    public static final byte ACTION_5 = 5;

    public FullScreenDownloadReport() {
        setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName()+ "_full_screen_download");
        applyDefaults();
    }

    private void applyDefaults() {
        // error_code is written directly as a byte 0. Every default is zero or empty except the ad
        // version, which starts at 1.
        setAdSource((byte) 0);
        setAction((byte) 0);
        setPosId("");
        set("error_code", (byte) 0);
        setAdPkg("");
        setVideoAdType((byte) 0);
        setAdVersion((byte) 1);
        setErrCode(0);
        setNetworkAd();
    }

    public FullScreenDownloadReport setAdPkg(String adPkg) {
        set("ad_pkg", adPkg);
        return this;
    }
}
