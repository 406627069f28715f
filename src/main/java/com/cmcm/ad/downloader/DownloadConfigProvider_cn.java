/*
 * Reads and writes string preferences in one file opened with MODE_MULTI_PROCESS. The preferences
 * object is fetched on every call, so each read goes through a fresh multi-process lookup.
 */
package com.cmcm.ad.downloader;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcm.ad.ServiceLocator;

/**
 * DownloadPrefs' store for processes other than the main one: the same preferences file, opened
 * in multi-process mode so that each read sees the other processes' writes.
 */
public class DownloadConfigProvider_cn {

    private static SharedPreferences prefs() {
        return ServiceLocator.getAdSdk().getHostInfo().getContext()
                .getSharedPreferences("app_download_trance", Context.MODE_MULTI_PROCESS);
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the file is saved, so a
        // later read in any process can find the value.
        prefs().edit().putString(key, value).commit();
    }

    public static boolean contains(String key, boolean defaultValue) {
        return prefs().contains(key);
    }

    public static boolean remove(String key, boolean defaultValue) {
        // Returns commit's result, true once the removal is written to the file.
        return prefs().edit().remove(key).commit();
    }
}
