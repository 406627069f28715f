/*
 * Builds one ad view event row and fills every column with a default before any caller touches it.
 * The constructor names the table, turns on forced reporting and then runs resetDefaults, so a new
 * object already holds a complete row. Callers then change single columns through the chained
 * setters. Each setter writes one column through ReportBase.set and returns this.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.download.util.NetworkUtils;
import com.cmcm.ad.utils.DeviceInfo;

/** 广告API事件上报 */
public class AdViewReport extends ReportBase {
    //上报版本号
    private static final int REPORT_VERSION = 9;

    //动作
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;
    public static final int ACTION_3 = 3;
    public static final int ACTION_4 = 4;
    public static final int ACTION_5 = 5;

    //广告来源
    public static final int AD_SOURCE_1 = 1;
    public static final int AD_SOURCE_2 = 2;

    // display
    public static final int DISPLAY_1 = 1;
    public static final int DISPLAY_2 = 2;
    public static final int DISPLAY_0 = 0;

    public AdViewReport() {
        String tableName;
        tableName =  ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_adsdk_view";
        // The table name is the product name plus "_adsdk_view", with "1" added on alternate host
        // B. For example, product "p" gives "p_adsdk_view", or "p_adsdk_view1" when
        // isAlternateHostB() is true.
        if (DeviceInfo.isAlternateHostB()) {
            tableName += "1";
        }
        setTableName(tableName);
        setForceReportEnabled();
        // This runs last so the defaults are written after the table and force flag are set.
        resetDefaults();
    }

    public AdViewReport setAdClick(byte adClick) {
        set("ad_click", adClick);
        return this;
    }

    public AdViewReport setFuncId(String funcid){
        set("funcid",funcid);
        return this;
    }

    public AdViewReport setPosId(String posId) {
        set("posid", posId);
        return this;
    }

    public AdViewReport setAdType(int adType) {
        set("adtype", adType);
        return this;
    }

    public AdViewReport setAddDetail(int addetail) {
        set("addetail", addetail);
        return this;
    }

    public AdViewReport setInfocVer(int version) {
        set("infoc_ver", version);
        return this;
    }

    public AdViewReport setAction(int action) {
        set("action", action);
        return this;
    }

    /**
     * Fills the network column through ReportBase.setNetworkCompat and returns this so the chain
     * in resetDefaults can go on.
     */
    public AdViewReport enableNetworkCompat(int usernet) {
        setNetworkCompat();
        return this;
    }
    public AdViewReport setAdSource(int adSource) {
        set("ad_source", adSource);
        return this;
    }

    public AdViewReport setAdRepeatShow(int adRepeatShow) {
        set("ad_repeat_show", adRepeatShow);
        return this;
    }


    public AdViewReport setAdDisplayed(int adDisplayed) {
        set("ad_displayed", adDisplayed);
        return this;
    }

    public AdViewReport setResType(int resType) {
        set("res_type", resType);
        return this;
    }


    /**
     * Writes blank or zero into every column except infoc_ver, which gets REPORT_VERSION (9). It
     * is public, so a caller can put an instance back to these values.
     */
    public   void resetDefaults() {
        setPosId("").setAdType(0)
                .setAddDetail(0)
                .setAction(0)
                .setInfocVer(REPORT_VERSION)
                .enableNetworkCompat(NetworkUtils.getNetworkType(ServiceLocator.getAdSdk().getHostInfo().getContext()))
                .setAdSource(0)
                .setAdRepeatShow(0)
                .setAdDisplayed(0)
                .setResType(0)
                .setFuncId("")
                .setAdClick((byte)0);
    }

}
