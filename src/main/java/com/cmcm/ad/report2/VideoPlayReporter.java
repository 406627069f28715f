/*
 * Turns ad event and failure callbacks into FullScreenDownloadReport records; the two methods
 * match except that events send action 1 and failures send action 2.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.callback.AdReportCallback;

public class VideoPlayReporter implements AdReportCallback {
    @Override
    public void reportAdEvent(String strPostId, byte errCode, int actionType, byte sourceType, String pkg) {
        // The errCode argument is written as the ad type and actionType as the ret code.
        new FullScreenDownloadReport()
                .setAdPkg(pkg)
                .setPosId(strPostId)
                .setAdType(errCode)
                .setRetCode(actionType)
                .setAction((byte) 1)
                .setAdSource(sourceType)
                .report();
    }

    @Override
    public void reportAdFailure(String strPostId, byte errCode, int actionType, byte sourceType, String pkg) {
        new FullScreenDownloadReport()
                .setAdPkg(pkg)
                .setPosId(strPostId)
                .setAdType(errCode)
                .setRetCode(actionType)
                .setAction((byte) 2)
                .setAdSource(sourceType)
                .report();
    }

}
