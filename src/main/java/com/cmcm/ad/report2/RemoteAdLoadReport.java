/*
 * Records remote ad load requests into "<product>_adsdk_load_remote_ad", with "1" added on
 * alternate host B. Each row holds platform, return code, timings, url and request type. The
 * constructor fills all defaults through the public resetDefaults. The return code is also kept in
 * a field so getRetCode can read it back. Reporting is gated the same way as the main load trace:
 * channels allowed by "ad_remote_load_cn" always report, others go through probability 20.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.utils.DeviceInfo;

public class RemoteAdLoadReport extends ReportBase {
    public static final int RET_CODE_400 = 400;
    public static final int RET_CODE_401 = 401;

    public static final int RET_CODE_402 = 402;
    public static final int RET_CODE_403 = 403;
    public static final int RET_CODE_404 = 404;
    public static final int RET_OK = 1;

    public static final int RET_CODE_405 = 405;
    public static final int RET_CODE_500 = 500;
    public static final int RET_CODE_501 = 501;
    public static final int RET_CODE_600 = 600;

    public static final int RET_CODE_601 = 601;
    public static final int RET_CODE_700 = 700;
    public static final int RET_CODE_701 = 701;
    public static final int RET_CODE_800 = 800;

    public static final byte PLATFORM_TYPE_1 = 1;
    public static final byte PLATFORM_TYPE_2 = 2;
    public static final byte PLATFORM_TYPE_3 = 3;

    private static final byte INFOC_VER = 2;
    private static final int REPORT_PROBABILITY = 20;
    /**
     * Holds a copy of the ret_code column, and only setRetCode updates it.
     */
    private int retCode;

    public RemoteAdLoadReport() {
        String tableName;
        tableName =  ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_adsdk_load_remote_ad";
        if (DeviceInfo.isAlternateHostB()) {
            tableName += "1";
        }
        setTableName(tableName);
        resetDefaults();
    }

    /**
     * req_type starts at 3, and the other columns start at zero or empty. ctrl_ver comes from
     * cloud key "ad_remote_load_ver".
     */
    public void resetDefaults() {
        enableNetworkCompat()
        .setPosId("")
        .setPlatform((byte) 0)
        .setPlatformId("")
        .setRetCode(0)
        .setDetailErrCode(0)
        .setHttpTime(0)
        .setDbTime(0)
        .setCostTime(0)
        .setInfocVer()
        .setExtra("")
        .setUrl("")
        .setReqType((byte)3)
        .setCtrlVer();
    }

    public RemoteAdLoadReport setPosId(String posId) {
        set("posid", posId);
        return this;
    }

    public RemoteAdLoadReport setPlatformId(String platformId) {
        set("platform_id", platformId);
        return this;
    }

    public RemoteAdLoadReport setPlatform(byte platForm) {
        set("platform", platForm);
        return this;
    }

    public RemoteAdLoadReport setRetCode(int retCode) {
        this.retCode = retCode;
        set("ret_code", retCode);
        return this;
    }

    public int getRetCode() {
        return retCode;
    }


    public RemoteAdLoadReport setDetailErrCode(int detailErrCode) {
        set("detail_err_code", detailErrCode);
        return this;
    }

    public RemoteAdLoadReport setCostTime(int costTime) {
        // A negative duration is stored as 0; for example -15 gives 0.
        if (costTime < 0 || costTime > Integer.MAX_VALUE) {
            costTime = 0;
        }
        set("cost_time", costTime);
        return this;
    }

    public RemoteAdLoadReport setDbTime(int dbTime) {
        if (dbTime < 0 || dbTime > Integer.MAX_VALUE) {
            dbTime = 0;
        }
        set("db_time", dbTime);
        return this;
    }


    public RemoteAdLoadReport setHttpTime(int httpTime) {
        if (httpTime < 0 || httpTime > Integer.MAX_VALUE) {
            httpTime = 0;
        }
        set("http_time", httpTime);
        return this;
    }

    public RemoteAdLoadReport setExtra(String extra) {
        // Null becomes "", so the extra column never holds null; setUrl does the same for url.
        if (extra == null) {
            extra = "";
        }
        set("extra", extra);
        return this;
    }

    public RemoteAdLoadReport setUrl(String url) {
        if (url == null) {
            url = "";
        }
        set("url", url);
        return this;
    }

    public RemoteAdLoadReport setReqType(byte reqType) {
        set("req_type", reqType);
        return this;
    }

    public RemoteAdLoadReport enableNetworkCompat() {
        setNetworkCompat();
        return this;
    }

    public RemoteAdLoadReport setInfocVer() {
        set("infoc_ver", INFOC_VER);
        return this;
    }

    public RemoteAdLoadReport setCtrlVer() {
        set("ctrl_ver", getCloundReportVer("ad_remote_load_ver"));
        return this;
    }

    @Override
    protected boolean isCanReport() {
        // Returns true at once for a channel allowed by the cloud value; otherwise the result of
        // probability 20 decides.
        if (isCurrentChannelCanAllReport(getCloudReportCn("ad_remote_load_cn"))) return true;
        return isCanReportByProbability(REPORT_PROBABILITY);
    }
}
