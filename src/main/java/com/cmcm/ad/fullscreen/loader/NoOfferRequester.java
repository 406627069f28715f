/*
 * Requester for cases where no ad can be offered. Each doRequest reports error 666666 to the
 * listener straight away and never delivers an ad. It then holds the calling thread for 300 ms
 * before returning; through requestAd, that thread is a pool thread.
 */
package com.cmcm.ad.fullscreen.loader;

import android.content.Context;

import com.cmcm.ad.fullscreen.api.FullScreenAdLoadListener;

public class NoOfferRequester extends AbstractAdRequester {

    private Context context;
    private String placementId;
    private String codeId;

    public NoOfferRequester(Context context, String placementId, String codeId) {
        this.context = context;
        this.placementId = placementId;
        this.codeId = codeId;
    }

    @Override
    public void doRequest(boolean isPreload, int orientation,
                          FullScreenAdLoadListener listener) {
        listener.onError(666666,
                "Acme full screen Video not offer");
        try {
            // 休眠300ms
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte getAdType() {
        // Returns 4, which differs from the 3 returned by BytedanceRequester.
        return 4;
    }

}
