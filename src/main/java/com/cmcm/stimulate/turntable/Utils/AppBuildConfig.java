/*
 * IBuildConfig answered from the package manager and the application info of the app's own
 * package. The version name and code are fetched again on every call through packageInfo(), and
 * the channel string comes from AppChannel.getChannel.
 */
package com.cmcm.stimulate.turntable.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cmcm.stimulate.giftad.AppChannel;

/**
 * The app's build facts for AppInfoUtil, read from its package: version, package name, the cn
 * channel asset, and whether the build is debuggable.
 */
public class AppBuildConfig implements IBuildConfig {
    private final Context context;

    public AppBuildConfig(Context context) {
        // Only the application context is kept, so holding this object does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    @Override
    public String getChannelString() {
        return AppChannel.getChannel(context);
    }

    @Override
    public Context getAppContext() {
        return context;
    }

    @Override
    public boolean isDebug() {
        // True when the FLAG_DEBUGGABLE bit is set in the application's flags.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
