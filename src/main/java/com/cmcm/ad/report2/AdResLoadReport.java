/*
 * Record for the resource-load table, named from the product name plus _adsdk_load_ad_res and sent
 * without the force flag. The constructor fills defaults, including infoc_ver 1 and ctrl_ver read
 * from cloud config, and the setters override them. isCanReport then samples which records are
 * sent.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.ServiceLocator;

public class AdResLoadReport extends ReportBase {
    public static final byte ACTION_REQUEST = 1;
    public static final byte ACTION_LOADED = 2;
    public static final byte ACTION_FAILED = 3;
    public static final byte ACTION_SHOWN = 4;
    public static final byte ACTION_CLICKED = 5;

    public static final byte INFOC_VERSION = 1;
    public static final int REPORT_PROBABILITY_PERCENT = 20;
    public AdResLoadReport() {
        super();
        super.setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_adsdk_load_ad_res");
        initDefaults();
    }
    private void initDefaults() {
        setPosId("");
        setRetCode(0);
        setUrl("");
        applyNetwork();
        setInfocVer();
        setCtrlVer();
    }

    public AdResLoadReport setPosId(String posId) {
        set("posid", posId);
        return this;
    }

    public AdResLoadReport setRetCode(int retCode) {
        set("ret_code", retCode);
        return this;
    }

    /**
     * A null URL is written as an empty string, because set() skips null and would leave any
     * earlier URL in place.
     */
    public AdResLoadReport setUrl(String url) {
        set("url", url == null ? "" : url);
        return this;
    }

    public AdResLoadReport applyNetwork() {
        super.setNetworkCompat();
        return this;
    }

    public AdResLoadReport setInfocVer() {
        set("infoc_ver", INFOC_VERSION);
        return this;
    }

    public AdResLoadReport setCtrlVer() {
        set("ctrl_ver", getCloundReportVer(KEY_RES_LOAD_VER));
        return this;
    }

    /**
     * Channels named in the cloud key always report. Others pass only when the random draw is 0,
     * so with 20 about one record in 20 is sent.
     */
    @Override
    protected boolean isCanReport() {
        if (isCurrentChannelCanAllReport(getCloudReportCn(KEY_RES_LOAD_REPORT_CN))) {
            return true;
        }

        return isCanReportByProbability(REPORT_PROBABILITY_PERCENT);
    }

}
