/*
 * Static helpers for app and device details: OS level, Activity state, density, Android ID, model,
 * locale, application flags, byte-to-megabyte conversion and a cached channel id. getChannelId
 * resolves the id in order. It first checks a special-device constant, then a cached static value,
 * then the value stored in AdShowRecord, and finally the first line of the asset "cn". It caches
 * and stores what it reads from the asset.
 */
package com.cmcm.ad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cmcm.ad.common.util.AdEnvironment;
import com.cmcm.ad.common.util.AdShowRecord;
import com.cmcm.ad.data.dataProvider.adlogic.util.LocaleInfo;
import com.cm.gags.common.SystemPropertyHelper;
import com.cmcm.stimulate.turntable.Utils.IOUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AppUtils {

    /**
     * Process-wide cache; 0 means not yet resolved.
     */
    private static int channelId;

    private static final String CHANNEL_ID_KEY = "appChannelId";


    public static boolean isMarshmallowOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    public static boolean isActivityFinishing(Context context) {
        return context != null && context instanceof Activity
                && ((Activity) context).isFinishing();
    }

    public static float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.density;
    }

    /**
     * Synchronized on the class so concurrent callers do not race on the static cache and the
     * stored value.
     */
    public static synchronized int getChannelId() {

        if (DeviceChecker.isSpecialDevice()) {
            return 200561;
        }

        // A cached value is reused unless it is 0 or one of these three listed values, which send
        // resolution back to storage.
        if (channelId != 0 && 200001 != channelId &&
                200013 != channelId && 100009 != channelId) {
            return channelId;
        }

        // The local variable shadows the static field, so AppUtils.channelId is written explicitly
        // below.
        int channelId = AdShowRecord.getInt(CHANNEL_ID_KEY, 0);
        // Stored values 0, 100000, 200000 and 1 to 5 trigger an asset read. For example, a stored
        // 3 reads "cn", while a stored 123456 is cached and returned.
        if (channelId == 0 || channelId == 100000
                || channelId == 200000 || (channelId > 0 && channelId <= 5)) {
            String content = readAssetLine("cn");
            if (!TextUtils.isEmpty(content)) {
                // A non-numeric asset line throws NumberFormatException here, before anything is
                // cached or stored.
                channelId = Integer.valueOf(content);
                AppUtils.channelId = channelId;
                AdShowRecord.putInt(CHANNEL_ID_KEY, channelId);
                return channelId;
            }
        } else {
            AppUtils.channelId = channelId;
            return channelId;
        }

        // When the asset is missing or empty, the stored value is returned uncached, so the next
        // call tries the asset again.
        return channelId;
    }

    public static boolean isSpecialChannel() {

        return (getChannelId() == 100008
                || getChannelId() == 2010000010);
    }

    /**
     * 获取android id
     */
    public static String getAndroidId(Context context) {
        try {
            // Any exception from the lookup yields an empty string instead of propagating.
            return Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // ignore;
        }
        return "";
    }

    /**
     * 获取机型
     */
    public static String getPropertyOrModel(String property, String defaultValue) {
        // Falls back to Build.MODEL when the property is empty. defaultValue is used only when
        // both are empty.
        String value = SystemPropertyHelper.getSystemPropertyOrDefault(property, "");
        if (TextUtils.isEmpty(value)) {
            value = Build.MODEL;
        }
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }


    public static boolean isDefaultLocale() {
        Context c = AdEnvironment.getContext();
        // Without an SDK context the locale is treated as the default one.
        if (c == null) {
            return true;
        }

        LocaleInfo localeInfo = AppUtils.getLocaleInfo(c);
        if (localeInfo != null) {
            if (LocaleInfo.DEFAULT_LANGUAGE.equals(localeInfo.getLanguage())
                    && LocaleInfo.DEFAULT_COUNTRY.equals(localeInfo.getCountry())) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 获取语言
     */
    public static LocaleInfo getLocaleInfo(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        String country = context.getResources().getConfiguration().locale.getCountry();
        return new LocaleInfo(language, country);
    }

    /**
     * 既不是系统应用也不是更新过的系统应用时返回true
     */
    public static boolean isSystemApp(ApplicationInfo info) {
        // A null info yields false. Otherwise the result is true only when neither flag bit is
        // set.
        if (info == null) {
            return false;
        }
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
    }

    public static int bytesToMegabytes(long value) {
        // Rounds to the nearest megabyte. For example, 1,572,864 bytes is 1.5 and gives 2, and
        // 3,145,728 gives 3.
        return Math.round((float)value / (1024 * 1024));
    }


    /**
     * Returns the trimmed first line of the asset, or null when there is no context, the file is
     * empty or reading throws IOException. The streams are closed in reverse order of creation.
     */
    private static String readAssetLine(String fileName) {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;
        String line = null;
        Context c = AdEnvironment.getContext();
        if (c == null) {
            return line;
        }
        AssetManager am = c.getAssets();
        try {
            String str = null;
            is = am.open(fileName);
            if (is != null) {
                isr = new InputStreamReader(is);
                reader = new BufferedReader(isr);
                str = reader.readLine();
                if (str != null) {
                    str = str.trim();
                } else {
                    str = null;
                }
            }
            line = str;
        } catch (IOException e) {
            System.err.println("Commons.readAssetsFileLineString :"
                    + fileName + "错误");
        } finally {
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(isr);
            IOUtils.closeQuietly((Closeable) is);
        }
        return line;
    }
}
