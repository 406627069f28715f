/*
 * Describes the host app to the ad SDK. Context, package, app key, type, channel and debug flag
 * all come from AppInfoHelper, while the user id is fixed at "0" and ads are always reported as
 * enabled.
 */
package com.cmcm.news.business.adapter;

import android.content.Context;

import com.cmcm.ad.api.sdk.init.HostInfo;
import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;

public class AppInfoProvider implements HostInfo {

    @Override
    public Context getContext() {
        return AppInfoHelper.getContext();
    }

    @Override
    public String getPackageName() {
        return AppInfoHelper.getPackageName();
    }

    @Override
    public String getUserId() {
        // Every user is reported with the same id.
        return "0";
    }

    @Override
    public String getAppKey() {
        return AppInfoHelper.getAppKey();
    }

    @Override
    public int getAppType() {
        return AppInfoHelper.getAppType();
    }

    @Override
    public String getChannel() {
        return AppInfoHelper.getAppChannel();
    }

    @Override
    public boolean isDebug() {
        return AppInfoHelper.isDebugMode();
    }

    @Override
    public boolean isAdEnabled() {
        // Ads are never switched off from the host side.
        return true;
    }

}
