/*
 * Reports whether an ad's app counted as installed, to "<product>_liehu_app_install_judge".
 * reportJudge is the static entry point: it filters by host app id and by the ad's judge flags,
 * works out the judge type and result from the ad, then builds a new instance and sends it. The
 * setters each write one column and chain.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;

public class LiehuAppInstallJudgeReport extends ReportBase {
    public static final byte JUDGE_TYPE_1 = 1;
    public static final byte JUDGE_TYPE_2 = 2;
    public static final byte RESULT_1 = 1;
    public static final byte RESULT_2 = 2;
    public static final byte RESULT_3 = 3;
    private final static byte DEFAULT_JUDGE_TYPE = JUDGE_TYPE_1;
    public LiehuAppInstallJudgeReport() {
        setTableName(ServiceLocator.getAdSdk().getSdkConfig().getProductName() + "_liehu_app_install_judge");
        resetDefaults();
    }
    private void resetDefaults() {
        setJudgeType((byte) 0)
                    .setResult((byte) 0)
                    .setPkgName("")
                    .setInstalledVer("")
                    .setAdApkVer("");

    }

    public LiehuAppInstallJudgeReport setJudgeType(byte judgeType) {
        set("judge_type", judgeType);
        return this;
    }
    public LiehuAppInstallJudgeReport setResult(byte result) {
        set("result", result);
        return this;
    }
    public LiehuAppInstallJudgeReport setPkgName(String pkgName) {
        set("pkg_name", pkgName);
        return this;
    }
    public LiehuAppInstallJudgeReport setInstalledVer(String installedVer) {
        set("installed_ver", installedVer);
        return this;
    }
    public LiehuAppInstallJudgeReport setAdApkVer(String adApkVer) {
        set("ad_apk_ver", adApkVer);
        return this;
    }

    /**
     * Writes DEFAULT_JUDGE_TYPE, the byte 1, into the infoc_ver column.
     */
    public LiehuAppInstallJudgeReport setInfocVer() {
        set("infoc_ver", DEFAULT_JUDGE_TYPE);
        return this;
    }

    public static void reportJudge(AdEntity ad, boolean isForce) {
        if (ad == null) {
            return;
        }
        int appid = 0;
        // A missing or non-numeric app id leaves appid at 0. That matches none of the ids below,
        // so nothing is reported.
        try {
            appid = Integer.parseInt(ServiceLocator.getAdSdk().getSdkConfig().getAppId());
        } catch (Exception e) {

        }

        // Only these three host app ids report, and only for an ad that needs an install or
        // package judgement.
        if (appid == 100005 || appid == 100003 || appid == 2010000005) {
            if (!ad.needsInstallJudge() && !ad.needsPackageJudge()) {
                return;
            }

            int judge_type = JUDGE_TYPE_1;
            int result = RESULT_2;
            String pkgName = ad.getPkgName();
            String adApkVer = "";
            String installedVer = "";
            // A negative version code is reported as an empty string.
            if (ad.getApkVersionCode() >= 0) {
                adApkVer = String.valueOf(ad.getApkVersionCode());
            } else {
                adApkVer = "";
            }
            if (isForce) {
                judge_type = JUDGE_TYPE_2;
            }
            // Installed wins and gives RESULT_3. Otherwise install state 0 gives RESULT_2, and any
            // other state gives RESULT_1; for example, not installed with state 2 gives result 1.
            if (ad.isAppInstalled()) {
                result = RESULT_3;
            } else if (ad.getInstallState() == 0){
                result = RESULT_2;
            } else {
                result = RESULT_1;
            }
            // A new instance is made on each call, and installed_ver is sent as "".
            LiehuAppInstallJudgeReport report = new LiehuAppInstallJudgeReport();
            report.setJudgeType((byte)judge_type).setResult((byte)result)
                    .setAdApkVer(adApkVer)
                    .setPkgName(pkgName)
                    .setInstalledVer(installedVer)
                    .setInfocVer().report();

        }
    }
}
