/*
 * Loads reward ads through the com.bytedance.sdk.openadsdk library on a pool thread. The library
 * handles are obtained on the first load, and a request is built from the slot id and the video
 * type. The library's callbacks are relayed to the listener, with a loaded object wrapped as an
 * SdkRewardAd.
 */
package com.cmcm.ad.reward.loader;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.ad;
import com.bytedance.sdk.openadsdk.n;
import com.bytedance.sdk.openadsdk.p;
import com.cmcm.ad.AdSdkLauncher;
import com.cmcm.ad.reward.base.SdkRewardAd;
import com.cmcm.ad.reward.listener.RewardAdLoadListener;

public class SdkRewardLoader extends AsyncAdLoader {
    private Context context;
    private String placementId;
    private String adSlotId;

    private volatile boolean initialized;
    private n sdkManager;
    private p sdkLoader;

    public SdkRewardLoader(Context context, String pid, String slotId) {
        this.context = context;
        this.placementId = pid;
        this.adSlotId = slotId;
    }

    private void initSdk() {
        sdkManager = AdSdkLauncher.getAdSdkInstance();
        sdkManager.c(context);
        sdkLoader = sdkManager.b(context);
        initialized = true;
    }

    @Override
    protected void loadInBackground(boolean isPreload, final int videoType, final RewardAdLoadListener listener) {
        // Setup runs once, on the pool thread of the first load. The flag is volatile, so later
        // loads on other pool threads see it.
        if(!initialized){
            initSdk();
        }

        // This check runs after setup, so an empty slot id still triggers setup. The listener is
        // called here without a null check.
        if (TextUtils.isEmpty(adSlotId)) {
            listener.onError(10009, "parameter id is empty in tian ma config");
            return;
        }

        // Only 2 passes through; any other video type becomes 1, the same range BaseRewardAd
        // keeps.
        final int type = videoType == 2 ? 2 : 1;

        a_2 request = new a_2.a_3()
                .a(adSlotId)
                .a(true)
                .a(1080, 1920)
                .c(type)
                .a();

        sdkLoader.a(request, new p.g() {
            @Override
            public void onError(int code, String message) {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(ad rewardVideoAd) {
                // A null ad is turned into error 10001 through this callback's own onError, so the
                // listener still hears of it.
                if (rewardVideoAd == null) {
                    onError(10001, "IRewardVideoAd is null");
                } else if (listener != null) {
                    SdkRewardAd rewardAd = new SdkRewardAd(placementId, adSlotId, type, rewardVideoAd);
                    listener.onAdLoaded(rewardAd);
                }
            }

            @Override
            public void onRewardVideoCached() {
                if (listener != null) {
                    // Passes null rather than an ad; RewardVideoAdLoader ignores this argument and
                    // reports its stored ad instead.
                    listener.onAdCached(null);
                }
            }
        });
    }

    @Override
    public byte getSourceType() {
        return 3;
    }
}
