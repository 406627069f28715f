/*
 * Adapts TTRewardVideoAdManager to the RewardVideoAd interface. Readiness and loading state are
 * read straight from the manager. setCallback starts a load and relays its error, load and cache
 * events, and showAd plays the video and relays playback events to the listener. Show and close
 * events also go to NovelAdController, which is how the policy records each shown ad and resets
 * its chapter count after a close. Null callbacks or listeners are skipped, but the controller
 * still receives the events.
 */
package com.cmcm.news.business.novelsdk.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cmcm.ads.reward.RewardVideoAd;
import com.cmcm.ads.reward.RewardVideoCallback;
import com.cmcm.ads.reward.RewardVideoListener;
import com.cmcm.news.business.novelsdk.ad.NovelAdController;
import com.cmcm.news.business.novelsdk.log.NovelLog;
import com.cmcm.stimulate.video.TTRewardVideoAdManager;
import com.cmcm.stimulate.video.TTVideoAdListener;

public class RewardVideoAdapter implements RewardVideoAd {

    private TTRewardVideoAdManager adManager;
    private NovelAdController controller;

    public RewardVideoAdapter() {
        adManager = TTRewardVideoAdManager.getInstance();
        controller = NovelAdController.getInstance();
    }

    @Override
    public boolean isAdReady() {
        // Ready means the manager currently holds a loaded ad object.
        return adManager.getTTQGRewardVideoAd() != null;
    }

    @Override
    public boolean isAdLoading() {
        return adManager.getTTQGRewardVideoIsAdLoading();
    }

    @Override
    public void setCallback(final RewardVideoCallback callback) {
        NovelLog.logInfo("fetchRewardVideoAd");
        // Setting a callback is what starts loading, and every call issues a new loadAd request.
        adManager.loadAd(7, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                NovelLog.logError("onError" + code + "\t" + message);
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                NovelLog.logInfo("onRewardVideoAdLoad");
                if (callback != null) {
                    callback.onRewardVideoAdResource();
                }
            }

            @Override
            public void onRewardVideoCached() {
                NovelLog.logInfo("onRewardVideoCached");
                if (callback != null) {
                    callback.onRewardVideoAdCache();
                }
            }
        });
    }

    @Override
    public void showAd(Activity activity, final RewardVideoListener listener) {
        NovelLog.logInfo("showRewardVideoAd");
        adManager.playADVideo(activity, 7, 100,new TTVideoAdListener() {
            @Override
            public void onError(int i, String s) {
                if (listener != null) {
                    // Logging sits inside the null check, so with no listener an error is not
                    // logged.
                    NovelLog.logError("show onError" + i + "\t" + s);
                    listener.onError(i, s);
                }
            }

            @Override
            public void onAction(Object... objects) {

            }

            @Override
            public void onVideoAdClose() {
                NovelLog.logInfo("onVideoAdClose");
                // Forwarded before the listener runs, whether or not a listener was given, so the
                // policy's chapter count is already zero when the listener reacts.
                controller.forwardAdEvent("ad_close");
                if (listener != null) {
                    listener.onVideoAdClose();
                }
            }

            @Override
            public void onVideoAdShow() {
                NovelLog.logInfo("onVideoAdShow");
                // Starts the policy's time guard and raises the daily show count before the
                // listener is told.
                controller.forwardAdEvent("ad_show");
                if (listener != null) {
                    listener.onVideoAdShow();
                }
            }

            @Override
            public void onVideoAdClick() {
                NovelLog.logInfo("onVideoAdClick");
                if (listener != null) {
                    listener.onVideoAdClick();
                }
            }

            @Override
            public void onVideoComplete() {
                NovelLog.logInfo("onVideoComplete");
                if (listener != null) {
                    listener.onVideoComplete();
                }
            }


            @Override
            public void onRewardVerify(boolean b, int i, String s) {
                NovelLog.logInfo("onRewardVerify\t" + b + "\t" + i + "\t" + s);
                if (listener != null) {
                    listener.onRewardVerify(b, i, s);
                }
            }
        });
    }
}
