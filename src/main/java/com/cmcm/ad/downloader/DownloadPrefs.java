/*
 * Singleton store for download tracking values in the private SharedPreferences file
 * app_download_trance, built from the host context on the first getInstance call. String reads and
 * writes, contains and remove use the file directly in the main process and go through
 * DownloadConfigProvider_cn in other processes; the boolean, int, float and long methods always
 * use the local file. Every accessor returns its default, or false, for an empty key or missing
 * prefs.
 */
package com.cmcm.ad.downloader;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cmcm.ad.ServiceLocator;
import com.cmcm.ad.utils.AppEnvironment;

public class DownloadPrefs {

    public static volatile DownloadPrefs instance;

    private final String TRACE_PREFS_NAME = "app_download_trance";

    private Context context;
    private SharedPreferences prefs;

    /**
     * The context is read from the SDK host info here, so getInstance must not be called before
     * that context is available.
     */
    private DownloadPrefs() {
        context = ServiceLocator.getAdSdk().getHostInfo().getContext();
        prefs = context.getSharedPreferences(TRACE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static DownloadPrefs getInstance() {
        if (instance == null) {
            synchronized (DownloadPrefs.class) {
                if (instance == null) {
                    instance = new DownloadPrefs();
                }
            }
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }

        return AppEnvironment.isMainProcess()
                ? prefs.getString(key, defaultValue)
                : DownloadConfigProvider_cn.getString(key, defaultValue);
    }

    /**
     * A null value is ignored rather than stored. In the main process commit writes synchronously,
     * but unlike the other put methods its result is not returned.
     */
    public void putString2(String key, String value) {
        if (prefs == null || TextUtils.isEmpty(key) || value == null) {
            return;
        }
        if (AppEnvironment.isMainProcess()) {
            prefs.edit().putString(key, value).commit();
        } else {
            DownloadConfigProvider_cn.putString(key, value);
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Returns the result of commit, so false means the key was empty or the write failed.
     */
    public boolean putBoolean2(String key, Boolean value) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return prefs.edit().putBoolean(key, value).commit();
    }

    public int getInt(String key, int defaultValue) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return prefs.getInt(key, defaultValue);
    }

    public boolean putInt2(String key, int value) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return prefs.edit().putInt(key, value).commit();
    }

    public Float getFloat(String key, Float defaultValue) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return prefs.getFloat(key, defaultValue);
    }

    public boolean putFloat2(String key, Float value) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return prefs.edit().putFloat(key, value).commit();
    }

    public long getLong(String key, long defaultValue) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        return prefs.getLong(key, defaultValue);
    }

    public boolean putLong2(String key, long value) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return prefs.edit().putLong(key, value).commit();
    }

    /**
     * An empty key gives false whatever defaultValue is; defaultValue is passed on only in other
     * processes, and the main process answers from prefs.contains alone.
     */
    public boolean contains(String key, boolean defaultValue) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }
        return AppEnvironment.isMainProcess()
                ? prefs.contains(key)
                : DownloadConfigProvider_cn.contains(key, defaultValue);
    }

    /**
     * In other processes false is passed as the second argument of
     * DownloadConfigProvider_cn.remove, and that call's result is returned.
     */
    public boolean remove2(String key) {
        if (prefs == null || TextUtils.isEmpty(key)) {
            return false;
        }
        if (AppEnvironment.isMainProcess()) {
            return prefs.edit().remove(key).commit();
        } else {
            return DownloadConfigProvider_cn.remove(key, false);
        }
    }
}
