/*
 * Requests full-screen ads from the SDK for one code id. The work runs on a pool thread through
 * AbstractAdRequester. The first request sets up the SDK manager and loader. Each request then
 * builds an ad slot and turns the loader's three callbacks into FullScreenAdLoadListener calls. A
 * loaded ad is wrapped in a BytedanceFullScreenAd that carries the placement id, the code id and
 * the normalised orientation.
 */
package com.cmcm.ad.fullscreen.loader;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.a_2;
import com.bytedance.sdk.openadsdk.n;
import com.bytedance.sdk.openadsdk.p;
import com.bytedance.sdk.openadsdk.x;
import com.cmcm.ad.AdSdkLauncher;
import com.cmcm.ad.fullscreen.ad.BytedanceFullScreenAd;
import com.cmcm.ad.fullscreen.api.FullScreenAdLoadListener;

public class BytedanceRequester extends AbstractAdRequester {

    private Context context;
    private n adManager;
    private p adLoader;
    /**
     * Set at the end of initSdk, after adManager and adLoader are assigned, so later requests skip
     * set-up.
     */
    private volatile boolean initialized;

    private String placementId;
    private String codeId;

    public BytedanceRequester(Context context, String placementId,
                              String codeId) {
        this.context = context;
        this.placementId = placementId;
        this.codeId = codeId;
    }

    private void initSdk() {
        adManager = AdSdkLauncher.getAdSdkInstance();
        adManager.c(context);
        adLoader = adManager.b(context);
        initialized = true;
    }

    @Override
    public void doRequest(boolean isPreload, final int orientation,
                          final FullScreenAdLoadListener listener) {
        if (!initialized) {
            initSdk();
        }
        // The SDK is set up before this check, so an empty code id still initialises the SDK, then
        // reports 10009 without calling the loader.
        if (TextUtils.isEmpty(codeId)) {
            listener.onError(10009,
                    "parameter id is empty in tian ma config");
            return;
        }
        // only orientation 2 is passed through, everything else becomes 1
        final int ttOrientation = orientation == 2
                ? 2
                : 1;
        // The normalised orientation also becomes the adType of BytedanceFullScreenAd, whose
        // constructor keeps only 1 or 2; the slot carries the code id and a fixed 1080x1920 size.
        a_2 adSlot = new a_2.a_3()
                .a(codeId)
                .a(true)
                .a(1080, 1920)
                .c(ttOrientation)
                .a();
        adLoader.a(adSlot, new p.d() {
            @Override
            public void a(int i, String s) {
                if (listener != null) {
                    listener.onError(i, s);
                }
            }

            @Override
            public void a(x ad) {
                // A null ad goes through this callback's own error method, so the listener gets
                // onError with 10001 instead of a load.
                if (ad == null) {
                    a(10001,
                            "IFullScreenVideoAd is null");
                    return;
                }
                if (listener != null) {
                    listener.onFullScreenVideoAdLoad(
                            new BytedanceFullScreenAd(placementId, codeId, ttOrientation, ad));
                }
            }

            @Override
            public void a() {
                if (listener != null) {
                    // Sends null rather than the ad; FullScreenAdLoader ignores the argument and
                    // reports its own stored cachedAd.
                    listener.onFullScreenVideoAdCached(null);
                }
            }
        });
    }

    @Override
    public byte getAdType() {
        return 3;
    }
}
