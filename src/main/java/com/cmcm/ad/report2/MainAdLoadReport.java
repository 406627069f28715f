/*
 * Traces ad loading into "<product>_adsdk_load_tracer", with "1" added on alternate host B. The
 * constructor names the table and fills defaults, including ctrl_ver from cloud config.
 * isCanReport overrides the base gate. Channels that the cloud "ad_main_load_cn" value allows
 * always report; the rest fall back to isCanReportByProbability with REPORT_PROBABILITY (20).
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.utils.DeviceInfo;

public class MainAdLoadReport extends ReportBase {
    public static final int PLATFORM_SRC_1 = 1;
    public static final int PLATFORM_SRC_2 = 2;
    public static final int PLATFORM_SRC_3 = 3;
    public static final int PLATFORM_SRC_4 = 4;

    public static final int LOAD_STEP_10 = 10;
    public static final int RET_CODE_200 = 200;
    public static final int RET_CODE_201 = 201;

    public static final int RET_CODE_202 = 202;
    public static final int RET_CODE_203 = 203;
    public static final int RET_CODE_204 = 204;
    public static final int RET_CODE_205 = 205;

    public static final int RET_CODE_206 = 206;
    public static final int RET_CODE_207 = 207;

    private static final byte INFOC_VER = 2;
    private static final int REPORT_PROBABILITY = 20;

    public MainAdLoadReport() {
        String tableName;
        tableName =  ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_adsdk_load_tracer";
        if (DeviceInfo.isAlternateHostB()) {
            tableName += "1";
        }
        setTableName(tableName);
        applyDefaults();
    }

    private void applyDefaults() {
        // src starts at 1, while the other numeric columns start at 0. infoc_ver is INFOC_VER (2),
        // and the network column comes from ReportBase.
        setSrc((byte) 1)
        .setPosId("")
        .setLoadedCount(0)
        .setStatusCode(0)
        .setDetailErrCode(0)
        .setExtra("")
        .enableNetworkCompat()
        .setInfocVer()
        .setCtrlVer();
    }

    public MainAdLoadReport setSrc(byte src) {
        set("src", src);
        return this;
    }

    public MainAdLoadReport setPosId(String posId) {
        set("posid", posId);
        return this;
    }

    public MainAdLoadReport setLoadedCount(int loadedCount) {
        set("loaded_count", loadedCount);
        return this;
    }

    public MainAdLoadReport setStatusCode(int statusCode) {
        set("status_code", statusCode);
        return this;
    }

    public MainAdLoadReport setDetailErrCode(int detailErrCode) {
        set("detail_err_code", detailErrCode);
        return this;
    }

    public MainAdLoadReport enableNetworkCompat() {
        setNetworkCompat();
        return this;
    }

    public MainAdLoadReport setExtra(String extra) {
        set("extra", extra);
        return this;
    }

    public MainAdLoadReport setInfocVer() {
        set("infoc_ver", INFOC_VER);
        return this;
    }

    public MainAdLoadReport setCtrlVer() {
        set("ctrl_ver", getCloundReportVer("ad_main_load_ver"));
        return this;
    }

    @Override
    protected boolean isCanReport() {
        // The channel check comes first and returns true without sampling. Only when it fails does
        // probability 20 decide.
        if (isCurrentChannelCanAllReport(getCloudReportCn("ad_main_load_cn"))) return true;
        return isCanReportByProbability(REPORT_PROBABILITY);
    }
}
