/*
 * Stores app settings in one private SharedPreferences file, opened from the application context
 * on first use and then reused. Private typed get and put helpers wrap each access: reads fall
 * back to the caller's default and writes are dropped, with a warning logged, when anything
 * throws. Writes use apply, so memory is updated at once and disk later. Only the recommend-videos
 * expiry value is exposed publicly.
 */
package com.cmcm.toupai.protocol.preferences;

import android.content.SharedPreferences;
import android.util.Log;
import android.content.Context;

import com.cm.gags.common.AppContext;

public class GgSettings {
    private static final String TAG = "GGSetting";

    private static final String PREFS_NAME = "gg_share_preferences";
    /**
     * Cached after the first getPreferences call. It is guarded by sLock, not by the class monitor
     * that the synchronized helpers use.
     */
    private static SharedPreferences sPreferences;
    private static Object sLock = new Object();


    /**
     * The null check and the assignment run under sLock, so concurrent first calls assign it once;
     * later calls return the cached instance.
     */
    public static SharedPreferences getPreferences() {
        synchronized (sLock) {
            if (sPreferences == null) {
                sPreferences = AppContext.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
        }
        return sPreferences;
    }

    private static String getString(String key, String defaultString) {
        String str;
        try {
            SharedPreferences preferences = getPreferences();
            str = preferences.getString(key, defaultString);
        } catch (Exception e) {
            str = defaultString;
            Log.w(TAG, "get fail ", e);
        }
        return str;
    }

    private static synchronized void putString(String key, String value) {
        try {
            SharedPreferences.Editor edit = getPreferences().edit();
            edit.putString(key, value);
            edit.apply();
        } catch (Exception e) {
            Log.w(TAG, "pug fail ", e);
        }
    }


    private static int getInt(String key, int defaultInt) {
        int i;
        try {
            SharedPreferences preferences = getPreferences();
            i = preferences.getInt(key, defaultInt);
        } catch (Exception e) {
            i = defaultInt;
            Log.w(TAG, "get fail ", e);
        }
        return i;
    }


    private static synchronized void putInt(String key, int value) {
        try {
            SharedPreferences.Editor edit = getPreferences().edit();
            edit.putInt(key, value);
            edit.apply();
        } catch (Exception e) {
            Log.w(TAG, "pug fail ", e);
        }
    }

    /**
     * Unlike getString, getInt and getBoolean, this read is synchronized on the class, so it waits
     * for any running put helper to finish.
     */
    private static synchronized long getLong(String key, long defaultLong) {
        long l;
        try {
            l = getPreferences().getLong(key, defaultLong);
        } catch (Exception e) {
            l = defaultLong;
            Log.w(TAG, "get fail ", e);
        }
        return l;
    }


    private static synchronized void putLong(String key, long value) {
        try {
            SharedPreferences.Editor edit = getPreferences().edit();
            edit.putLong(key, value);
            edit.apply();
        } catch (Exception e) {
            Log.w(TAG, "pug fail ", e);
        }
    }

    private static boolean getBoolean(String key, boolean defaultBoolean) {
        boolean value;
        try {
            SharedPreferences preferences = getPreferences();
            value = preferences.getBoolean(key, defaultBoolean);
        } catch (Exception e) {
            value = defaultBoolean;
            Log.w(TAG, "get fail ", e);
        }
        return value;
    }


    private static synchronized void putBoolean(String key, boolean value) {
        try {
            SharedPreferences.Editor edit = getPreferences().edit();
            edit.putBoolean(key, value);
            edit.apply();
        } catch (Exception e) {
            Log.w(TAG, "pug fail ", e);
        }
    }

    private static final String RECOMMEND_VIDEOS_EXPIRED_TIME_KEY = "recommend_videos_expired_time";

    /**
     * Returns 0 until a value has been stored, or when the read fails.
     */
    public static long getRecommendVideosExpiredTime() {
        return getLong(RECOMMEND_VIDEOS_EXPIRED_TIME_KEY, 0L);
    }

    /**
     * The value is stored as given; no unit conversion happens here.
     */
    public static void setRecommendVideosExpiredTime(long second) {
        putLong(RECOMMEND_VIDEOS_EXPIRED_TIME_KEY, second);
    }


}
