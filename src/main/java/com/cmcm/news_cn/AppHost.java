/*
 * Answers the common library's questions about the host from the Application passed at
 * construction. It routes distribution values to CloudConfig and settings to AppPreferences.
 */
package com.cmcm.news_cn;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.cmcm.cmnews.commonlibrary.HostEnvironment;
import com.cmcm.cmnews.commonlibrary.internal.config.CloudConfig;
import com.cmcm.cmnews.commonlibrary.internal.distribution.Distribution;
import com.cmcm.cmnews.commonlibrary.internal.sp.AppPreferences;
import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;

/**
 * What the app hands to the common library: the host environment that it reads, and the settings
 * provider behind its distribution switches (values from the cloud config, settings in the app's
 * preferences).
 */
class AppHost implements HostEnvironment, Distribution.SettingsProvider {
    private final Application application;

    AppHost(Application application) {
        this.application = application;
    }

    @Override
    public Context getContext() {
        return application;
    }

    @Override
    public String getDeviceId() {
        return DeviceInfo.getAndroidId();
    }

    @Override
    public boolean isDebugMode() {
        // Always reports a non-debug build.
        return false;
    }

    @Override
    public int getVersionCode() {
        // An unknown package gives version 0 instead of throwing.
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public String getPackageName() {
        return application.getPackageName();
    }

    @Override
    public String getAppName() {
        return application.getString(R.string.app_name);
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getDistributionValue(int type, String group, String key, T _default) {
        // The getter is picked by the runtime type of the default. For example, an Integer default
        // of 5 calls CloudConfig.getInt with 5 as the fallback, while a String or null default
        // reads a string.
        Object value;
        if (_default instanceof Integer) {
            value = CloudConfig.getInt(type, group, key, (Integer) _default);
        } else if (_default instanceof Long) {
            value = CloudConfig.getLong(type, group, key, (Long) _default);
        } else if (_default instanceof Boolean) {
            value = CloudConfig.getBoolean(type, group, key, (Boolean) _default);
        } else if (_default instanceof Double) {
            value = CloudConfig.getDouble(type, group, key, (Double) _default);
        } else {
            value = CloudConfig.getString(type, group, key, (String) _default);
        }
        // Unchecked cast: the caller's T must match the type of the value read, or a
        // ClassCastException appears at the caller.
        return (T) value;
    }

    @Override
    public <T> void putSetting(String key, T value) {
        // Settings pass straight through to the app's preferences singleton.
        AppPreferences.getInstance().put(key, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getSetting(String key, T _default) {
        return (T) AppPreferences.getInstance().get(key, _default);
    }
}
