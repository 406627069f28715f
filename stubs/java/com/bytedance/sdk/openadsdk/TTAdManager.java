/*
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK, which no registry serves: only the
 * members that the app calls, under the names it calls them (its obfuscated and its plain names).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    /**
     * Asks for the permissions that the SDK needs (none here).
     */
    void c(Context context);

    TTAdNative createAdNative(Context context);
}
