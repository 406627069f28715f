/*
 * Builds the User-Agent text from AppInfoHelper's values and the build fields, and returns the
 * builder so callers can append more before calling toString.
 */
package com.cmcm.cmnews.commonlibrary.internal.util;

import android.os.Build;

/**
 * 功能: 拼装请求使用的 User-Agent
 */
class UserAgentBuilder {

    /**
     * For example "news_cn/1.8.0 (Linux; Android 9; Pixel)", from the app name and version that
     * the host supplies and the device's build values.
     */
    static StringBuilder build() {
        // Values are appended as they are, so a null one shows up as "null".
        return new StringBuilder()
                .append(AppInfoHelper.getAppKey()).append('/').append(AppInfoHelper.getAppType())
                .append(" (Linux; Android ").append(Build.VERSION.RELEASE)
                .append("; ").append(Build.MODEL).append(')');
    }
}
