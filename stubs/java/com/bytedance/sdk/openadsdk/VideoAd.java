/*
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK, which no registry serves: only the
 * members that the app calls, under the names it calls them (its obfuscated and its plain names).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;

/**
 * A video ad (full-screen or reward). Shown once: it plays to its end and then closes, telling
 * its listeners in the order the real SDK does: shown, complete, reward verified (for
 * reward ads), closed. A second show, or a show without an activity, tells of a video error.
 */
class VideoAd implements x, TTRewardVideoAd {
    /** Interaction type: the ad opens a landing page. */
    static final int INTERACTION_LANDING_PAGE = 3;
    private final Handler handler;
    private x.a_2 fullScreenListener;
    private ad.a_2 rewardListener;
    private boolean shown;

    VideoAd(Handler handler) {
        this.handler = handler;
    }

    @Override
    public int a() {
        return INTERACTION_LANDING_PAGE;
    }

    @Override
    public void a(x.a_2 listener) {
        fullScreenListener = listener;
    }

    @Override
    public void a(ad.a_2 listener) {
        rewardListener = listener;
    }

    @Override
    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public void a(t listener) {
        // It tells of the app that an ad downloads; these ads open a landing page and download
        // nothing.
    }

    @Override
    public void a(boolean mute) {
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        a(activity);
    }

    @Override
    public void a(final Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (shown || activity == null) {
                    if (rewardListener != null) {
                        rewardListener.onVideoError();
                    }
                    return;
                }
                shown = true;
                play();
            }
        });
    }

    private void play() {
        if (fullScreenListener != null) {
            fullScreenListener.a();
        }
        if (rewardListener != null) {
            rewardListener.onAdShow();
        }
        if (fullScreenListener != null) {
            fullScreenListener.d();
        }
        if (rewardListener != null) {
            rewardListener.onVideoComplete();
            rewardListener.onRewardVerify(true, 0, "");
        }
        if (fullScreenListener != null) {
            fullScreenListener.c();
        }
        if (rewardListener != null) {
            rewardListener.onAdClose();
        }
    }
}
