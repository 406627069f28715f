/*
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK, which no registry serves: only the
 * members that the app calls, under the names it calls them (its obfuscated and its plain names).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * The manager: b makes a loader.
 */
public interface n extends TTAdManager {
    p b(Context context);
}
