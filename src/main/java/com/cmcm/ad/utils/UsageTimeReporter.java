/*
 * Keeps running totals of foreground seconds per screen kind in the adsdk_usage preferences file,
 * one long per key. All three entry points go through one synchronized add.
 */
package com.cmcm.ad.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.ad.ServiceLocator;

/**
 * Adds up the seconds that the app's screens were in front, by kind of screen (main, privacy,
 * process), in the SDK's preferences.
 */
public class UsageTimeReporter {
    private static final UsageTimeReporter INSTANCE = new UsageTimeReporter();

    public static UsageTimeReporter getInstance() {
        return INSTANCE;
    }

    public void reportMainTime(int seconds) {
        add("usage_main", seconds);
    }

    public void reportPrivacyTime(int seconds) {
        add("usage_privacy", seconds);
    }

    public void reportProcessTime(int seconds) {
        add("usage_process", seconds);
    }

    /**
     * Synchronized so two callers cannot both read the old total and lose one sum; zero or
     * negative seconds are ignored.
     */
    private synchronized void add(String key, int seconds) {
        if (seconds <= 0) {
            return;
        }
        SharedPreferences prefs = ServiceLocator.getAdSdk().getHostInfo().getContext()
                .getSharedPreferences("adsdk_usage", Context.MODE_PRIVATE);
        // Example: a stored 120 plus 30 writes 150; apply saves asynchronously, while the
        // in-memory value is updated at once.
        prefs.edit().putLong(key, prefs.getLong(key, 0) + seconds).apply();
    }
}
