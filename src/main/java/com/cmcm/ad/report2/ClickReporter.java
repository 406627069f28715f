/*
 * Turns AdStatsCallback calls into RemoteAdLoadReport records.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.callback.AdStatsCallback;

public class ClickReporter implements AdStatsCallback {
    @Override
    public void reportVideoStats(String adposid, String pkgname, byte reportSrc, int sendCost, int handleCost, int recvCost, int loadState, int responCode) {
        // Maps the package name to platform id, the report source to platform, and the send,
        // handle and receive costs to cost, db and http times. It also maps load state to ret code
        // and response code to detail error, then adds the network field.
        new RemoteAdLoadReport()
                .setPosId(adposid)
                .setPlatformId(pkgname)
                .setPlatform(reportSrc)
                .setCostTime(sendCost)
                .setDbTime(handleCost)
                .setHttpTime(recvCost)
                .setRetCode(loadState)
                .setDetailErrCode(responCode)
                .enableNetworkCompat()
                .report();
    }

    @Override
    public void reportAdError(String adposid, String tag, String posId, int errCode) {
        // Error reports use platform 6, put the tag in platform id and posId in extra, and add no
        // network field.
        new RemoteAdLoadReport()
                .setPosId(adposid)
                .setPlatformId(tag)
                .setPlatform((byte) 6)
                .setExtra(posId)
                .setRetCode(errCode)
                .report();
    }
}
