/*
 * Returns true once at least a day (86,400,000 ms) has passed since the stored check time; a
 * stored 0 always gives true.
 */
package com.cmcm.news_cn.me.about;

import com.cmcm.cmnews.commonlibrary.PreferenceStore;

/**
 * When to ask the server about a new version: once a day. MainActivity stores the time of the last
 * answer, or 0 after a mandatory update so that the next start asks again.
 */
public class ReminderHelper {
    private static final long CHECK_INTERVAL_MS = 24 * 60 * 60 * 1000L;

    public static boolean shouldShowReminder() {
        return System.currentTimeMillis() - PreferenceStore.getCheckUpdateTime() >= CHECK_INTERVAL_MS;
    }
}
