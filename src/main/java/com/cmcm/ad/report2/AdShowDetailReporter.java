/*
 * Turns ad-ready events into FullScreenLoadReport records, with video ad type 1 for full-screen
 * AdInfo and 2 for reward AdInfo. Each cached-with-delay call forwards to the matching onAdReady
 * with the source fixed at 5.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.callback.AdReadyCallback;

public class AdShowDetailReporter implements AdReadyCallback {
    @Override
    public void onAdReadyCachedWithDelay(String str, byte code, int code2, com.cmcm.ad.fullscreen.api.AdInfo info) {
        onAdReady(str, code, (byte) 5, code2, info);
    }

    @Override
    public void onAdReady(String posId, byte action, byte source, int retCode, com.cmcm.ad.fullscreen.api.AdInfo info) {
        FullScreenLoadReport report = new FullScreenLoadReport();
        report.setPosId(posId).setAction(action).setRetCode(retCode);

        report.setVideoAdType((byte) 1);
        report.setAdSource(source);
        if (info != null) {
            // The level is cast to byte, so values above 127 wrap: 300 becomes 44.
            report.setAdType((byte) info.getAdLevel());
            report.setFbPos(info.getSlotId());
        }

        report.report();
    }

    @Override
    public void onAdReadyCachedWithDelay(String str, byte code, int code2, com.cmcm.ad.reward.listener.AdInfo info) {
        onAdReady(str, code, (byte) 5, code2, info);
    }

    @Override
    public void onAdReady(String posId, byte action, byte source, int retCode, com.cmcm.ad.reward.listener.AdInfo adInfo) {
        FullScreenLoadReport report = new FullScreenLoadReport();
        report.setPosId(posId).setAction(action).setRetCode(retCode);

        report.setVideoAdType((byte) 2);
        report.setAdSource(source);
        // Without ad info, the ad type and placement stay unset and the record is still sent.
        if (adInfo != null) {
            report.setAdType((byte) adInfo.getAdStatusCode());
            report.setFbPos(adInfo.getLabel());
        }

        report.report();

    }
}
