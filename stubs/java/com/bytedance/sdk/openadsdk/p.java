/*
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK, which no registry serves: only the
 * members that the app calls, under the names it calls them (its obfuscated and its plain names).
 */
package com.bytedance.sdk.openadsdk;

import java.util.List;

/**
 * The ad loader: feed ads (c), full-screen video ads (d), reward video ads (g).
 */
public interface p {
    void a(a_2 slot, c listener);

    void a(a_2 slot, d listener);

    void a(a_2 slot, g listener);

    interface c {
        void a(int code, String message);

        void a(List<w> ads);
    }

    interface d {
        void a(int code, String message);

        void a(x ad);

        void a();
    }

    interface g {
        void onError(int code, String message);

        void onRewardVideoAdLoad(ad ad);

        void onRewardVideoCached();
    }
}
