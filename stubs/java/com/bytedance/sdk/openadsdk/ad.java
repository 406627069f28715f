/*
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK, which no registry serves: only the
 * members that the app calls, under the names it calls them (its obfuscated and its plain names).
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * A reward video ad: a() its interaction type, a(listener) its events, a(activity) shows it.
 */
public interface ad {
    int a();

    void a(a_2 listener);

    void a(t listener);

    void a(Activity activity);

    void a(boolean mute);

    interface a_2 {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);
    }
}
