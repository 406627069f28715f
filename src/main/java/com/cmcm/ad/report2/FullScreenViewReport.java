/*
 * Builds a full-screen ad view event row for "<product>_full_screen_view" on AdEventBuilder.
 * Besides ad_type and fbpos, it carries ad_click and ad_show byte columns. The constructor names
 * the table and then writes defaults.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.ServiceLocator;

public class FullScreenViewReport extends AdEventBuilder {
    public static final byte ACTION_1 = 1;
    public static final byte ACTION_2 = 2;
    public static final byte ACTION_3 = 3;
    public static final byte ACTION_4 = 4;
    public static final byte ACTION_5 = 5;
    public static final byte ACTION_6 = 6;

    public static final int RET_CODE_10005 = 10005;
    public static final int RET_CODE_10006 = 10006;
    public static final int RET_CODE_10007 = 10007;

    public FullScreenViewReport() {
        setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_full_screen_view");
        applyDefaults();
    }

    private void applyDefaults() {
        // Defaults are zero or empty except the ad version, which is 1. ad_click and ad_show start
        // at 0, so a row reports neither a click nor a show unless a caller sets them.
        setAdSource((byte) 0);
        setAction((byte) 0);
        setAdType((byte) 0);
        set("error_code", (byte) 0);
        setPosId("");
        setFbPos("");
        setVideoAdType((byte) 0);
        setAdVersion((byte) 1);
        setErrCode(0);
        setNetworkAd();
        setAdClick((byte) 0);
        setAdShow((byte)0);
    }

    public FullScreenViewReport setAdType(byte adType) {
        set("ad_type", adType);
        return this;
    }

    public FullScreenViewReport setFbPos(String fbPos) {
        set("fbpos", fbPos);
        return this;
    }

    public FullScreenViewReport setAdClick(byte adClick) {
        set("ad_click", adClick);
        return this;
    }

    public FullScreenViewReport setAdShow(byte adShow) {
        set("ad_show", adShow);
        return this;
    }

}
