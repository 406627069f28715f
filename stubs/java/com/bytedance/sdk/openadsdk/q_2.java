/*
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK, which no registry serves: only the
 * members that the app calls, under the names it calls them (its obfuscated and its plain names).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Starts the SDK once with the host's config and hands out its manager.
 */
public class q_2 {
    private static AdManagerImpl manager;

    public static synchronized void a(Context context, k config) {
        if (config.appId == null || config.appId.isEmpty()) {
            throw new IllegalArgumentException("app id is empty");
        }
        manager = new AdManagerImpl(context.getApplicationContext());
    }

    public static synchronized n a() {
        if (manager == null) {
            throw new IllegalStateException("SDK not started");
        }
        return manager;
    }
}
