/*
 * Stores ad display bookkeeping (show counts, last show times and interval counts) for
 * interstitial, result-page and splash placements. The values live in the SDK preferences store
 * obtained from ServiceLocator. The generic get and put wrappers look the store up again through
 * ServiceLocator.getAdSdk().getPreferences() on every call, and the typed accessors build on those
 * wrappers. Per-position values append the int position to a key prefix, so each position keeps
 * its own independent values. Splash values use fixed keys.
 */
package com.cmcm.ad.common.util;

import com.cmcm.ad.ServiceLocator;

public class AdShowRecord {

    /**
     * Interstitial keys get the position appended, e.g. pos 2 gives
     * "interstitial_show_page_count_key2".
     */
    public static final String INTERSTITIAL_SHOW_TIME_KEY = "interstitial_show_page_current_time_key";
    public static final String INTERSTITIAL_SHOW_COUNT_KEY = "interstitial_show_page_count_key";
    // 结果页
    public static final String RESULT_PAGE_SHOW_COUNT_KEY = "resultpage_show_count_key"; // 结果页广告展现次数
    public static final String RESULT_PAGE_SHOW_TIME_KEY = "resultpage_show_current_time_key"; // 结果页展现时间
    public static final String RESULT_PAGE_INTERVAL_COUNT_KEY = "resultpage_show_interval_count_key"; // 结果页展现间隔次数

    // 开机广告
    public static final String SPLASH_SHOW_COUNT_KEY = "splash_show_count_key"; // 开机广告展现次数
    public static final String SPLASH_SHOW_TIME_KEY = "splash_show_current_time_key"; // 开机广告展现时间

    /**
     * Each wrapper passes the caller's default straight to the store's matching getter.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return ServiceLocator.getAdSdk().getPreferences().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return ServiceLocator.getAdSdk().getPreferences().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return ServiceLocator.getAdSdk().getPreferences().getLong(key, defValue);
    }

    public static float getFloat(String key, float defValue) {
        return ServiceLocator.getAdSdk().getPreferences().getFloat(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return ServiceLocator.getAdSdk().getPreferences().getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        ServiceLocator.getAdSdk().getPreferences().putBoolean(key, value);
    }

    public static void putInt(String key, int value) {
        ServiceLocator.getAdSdk().getPreferences().putInt(key, value);
    }

    public static void putLong(String key, long value) {
        ServiceLocator.getAdSdk().getPreferences().putLong(key, value);
    }

    public static void putFloat(String key, float value) {
        ServiceLocator.getAdSdk().getPreferences().putFloat(key, value);
    }

    public static void putString(String key, String value) {
        ServiceLocator.getAdSdk().getPreferences().putString(key, value);
    }

    public static int getInterstitialPageCount(int pos) {
        // Reads the same key as getInterstitialPageShownCount, so both return identical values, 0
        // until a count is stored.
        return getInt(INTERSTITIAL_SHOW_COUNT_KEY + pos, 0);
    }

    public static void setInterstitialShowTime(long time, int pos) {
        // The time is stored exactly as given, with no unit conversion.
        putLong(INTERSTITIAL_SHOW_TIME_KEY + pos, time);
    }

    public static void setInterstitialPageCount(int count, int pos) {
        putInt(INTERSTITIAL_SHOW_COUNT_KEY + pos, count);
    }

    public static int getInterstitialPageShownCount(int pos) {
        return getInt(INTERSTITIAL_SHOW_COUNT_KEY + pos, 0);
    }

    public static long getInterstitialShowTime(int pos) {
        return getLong(INTERSTITIAL_SHOW_TIME_KEY + pos, 0);
    }

    public static void setResultPageShowCount(int pos, int count) {
        // Argument order here is (pos, count), the reverse of setInterstitialPageCount(count,
        // pos); swapping them writes to the wrong key.
        putInt(RESULT_PAGE_SHOW_COUNT_KEY + pos, count);
    }

    public static int getResultPageShowCount(int pos) {
        return getInt(RESULT_PAGE_SHOW_COUNT_KEY + pos, 0);
    }

    public static void setResultPageIntervalCount(int pos, int count) {
        // The interval count has its own key, so it is tracked apart from the total show count at
        // the same position.
        putInt(RESULT_PAGE_INTERVAL_COUNT_KEY + pos, count);
    }

    public static int getResultPageIntervalCount(int pos) {
        return getInt(RESULT_PAGE_INTERVAL_COUNT_KEY + pos, 0);
    }

    public static void setResultPageShowTime(int pos, long time) {
        putLong(RESULT_PAGE_SHOW_TIME_KEY + pos, time);
    }

    public static long getResultPageShowTime(int pos) {
        // Returns 0 when no time has been stored for this position.
        return getLong(RESULT_PAGE_SHOW_TIME_KEY + pos, 0);
    }

    public static void setSplashShowCount(int count) {
        // Splash keys carry no position suffix, so there is a single splash count and a single
        // splash time.
        putInt(SPLASH_SHOW_COUNT_KEY, count);
    }

    public static int getSplashShowCount() {
        return getInt(SPLASH_SHOW_COUNT_KEY, 0);
    }

    public static void setSplashShowTime(long time) {
        putLong(SPLASH_SHOW_TIME_KEY, time);
    }

    public static long getSplashShowTime() {
        return getLong(SPLASH_SHOW_TIME_KEY, 0);
    }
}
