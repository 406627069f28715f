/*
 * Ad source of type 4 that never yields an ad. Each background load reports error 666666 to the
 * listener and then keeps the pool thread busy for 300 ms.
 */
package com.cmcm.ad.reward.loader;

import android.content.Context;

import com.cmcm.ad.reward.listener.RewardAdLoadListener;

public class NoOfferAdLoader extends AsyncAdLoader {

    private String placementId;
    private Context context;
    private String slotName;

    public NoOfferAdLoader(Context context, String placementId, String slotname) {
        this.context = context;
        this.placementId = placementId;
        this.slotName = slotname;
    }

    @Override
    public byte getSourceType() {
        return 4;
    }

    @Override
    protected void loadInBackground(boolean isPreload,int videoType, RewardAdLoadListener listener) {
        // The listener is called without a null check, so callers must pass one.
        listener.onError(666666, "CM Reward Video not offer");

        try {
            Thread.sleep(300L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
