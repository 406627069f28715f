/*
 * Turns full-screen and reward ad view events into FullScreenViewReport records. The two
 * onAdLoaded overloads differ only in the AdInfo type they read and in the video ad type: 1 for
 * full-screen and 2 for reward. Each call builds and sends one record.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.callback.AdLoadedCallback;

public class AdDetailReporter implements AdLoadedCallback {
    /**
     * Shown-before flags: ON (1) when the ad had not yet been shown, OFF (2) when it already had.
     */
    private static final byte DEFAULT_FLAG_ON  = 1;
    private static final byte DEFAULT_FLAG_OFF  = 2;

    @Override
    public void onAdLoaded(String posId, byte type, int detailErr, com.cmcm.ad.fullscreen.api.AdInfo adInfo) {
        FullScreenViewReport report = new FullScreenViewReport();
        report.setPosId(posId)
                .setAction(type)
                .setRetCode(detailErr);
        report.setVideoAdType((byte) 1);

        if (adInfo != null) {
            // Only action 3 fills the click flag and only action 2 fills the show flag; other
            // actions leave both unset.
            if (type == 3) {
                report.setAdClick(adInfo.isShown() ? DEFAULT_FLAG_OFF : DEFAULT_FLAG_ON);
            }
            if (type == 2) {
                report.setAdShow(adInfo.isShown() ? DEFAULT_FLAG_OFF : DEFAULT_FLAG_ON);
            }
            // This setRetCode runs after detailErr was set, so when ad info is present the source
            // type is the last value given.
            report.setRetCode(adInfo.getSourceType());
            report.setAdType((byte) adInfo.getAdLevel());
            report.setFbPos(adInfo.getSlotId());
        }
        report.report();
    }

    @Override
    public void onAdLoaded(String posId, byte action, int actionCode, com.cmcm.ad.reward.listener.AdInfo adInfo) {
        FullScreenViewReport report = new FullScreenViewReport();
        report.setPosId(posId)
                .setAction(action)
                .setRetCode(actionCode);

        report.setVideoAdType((byte) 2);

        if (adInfo != null) {
            if (action == 3) {
                report.setAdClick(adInfo.isShown() ? DEFAULT_FLAG_OFF : DEFAULT_FLAG_ON);
            }
            if (action == 2) {
                report.setAdShow(adInfo.isShown() ? DEFAULT_FLAG_OFF : DEFAULT_FLAG_ON);
            }
            report.setRetCode(adInfo.getAdSourceType());
            report.setAdType((byte) adInfo.getAdStatusCode());
            report.setFbPos(adInfo.getLabel());
        }
        report.report();
    }
}
