/*
 * Turns impression callbacks into MainAdLoadReport records with the network field, position id,
 * source, status, detail error and loaded count.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.callback.ImpressionReportApi;

public class ImpressionReporter implements ImpressionReportApi {

    @Override
    public void reportImpression(String adposid, byte source, int loadState, int errInt, int originLen) {
        new MainAdLoadReport()
                .enableNetworkCompat()
                .setPosId(adposid)
                .setSrc(source)
                .setStatusCode(loadState)
                .setDetailErrCode(errInt)
                .setLoadedCount(originLen)
                .report();
    }

    /**
     * Short form for calls without error detail: detail error and loaded count are sent as 0.
     */
    @Override
    public void reportImpression(String adposid, byte source, int loadState) {
        new MainAdLoadReport()
                .enableNetworkCompat()
                .setPosId(adposid)
                .setSrc(source)
                .setStatusCode(loadState)
                .setDetailErrCode(0)
                .setLoadedCount(0)
                .report();
    }
}
