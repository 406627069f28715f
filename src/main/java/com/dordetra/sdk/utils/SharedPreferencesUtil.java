/*
 * Reads and writes ints in the dordetra_sdk preferences file, the same file DeviceUtils keeps its
 * fallback device id in.
 */
package com.dordetra.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The reader SDK's preferences.
 */
public class SharedPreferencesUtil {

    // update notifications posted so far (CheckBookUpdateService)
    public static final String KEY_NOTIFICATION_COUNT = "notification_count";

    private final SharedPreferences preferences;

    public SharedPreferencesUtil(Context context) {
        preferences = context.getSharedPreferences("dordetra_sdk", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk in the background, while getInt sees the new value at once.
        preferences.edit().putInt(key, value).apply();
    }
}
