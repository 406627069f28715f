/*
 * Wraps an external cloud-config library. init registers device and app values plus a result
 * listener. The static getters read typed settings by global id, section name and key name,
 * passing the caller's default along. They come in two groups with identical signatures: the plain
 * ones forward to b_2.a in the deepcloudconfig package, and the FromIpc ones forward to a_2.a in
 * the ipc package, with the overload picked by the default value's type.
 */
package com.cmcm.cmnews.commonlibrary.internal.config;

import android.content.Context;

import com.cmcm.cmnews.commonlibrary.internal.log.DebugLogHolder;
import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.cmcm.cmnews.commonlibrary.internal.util.DeviceInfo;
import com.drarivik.cloudconfig.a.c;

/**
 * Cube 相关接口
 */
public class CloudConfig {

    /**
     * Each method of the first anonymous object returns a device or app value, or a fixed string,
     * and computes it when called rather than once here. The second object only logs success or
     * failure under the tag "cube".
     */
    public static void init(Context context) {
        com.drarivik.cloudconfig.deepcloudconfig.c.a().a(
                context,
                true,
                false,
                true,
                new c() {
                    @Override
                    public String a() {
                        return DeviceInfo.getOsVersion();
                    }

                    @Override
                    public String c() {
                        return "19";
                    }

                    @Override
                    public String d() {
                        return "news_cn";
                    }

                    @Override
                    public String e() {
                        return DeviceInfo.getMcc();
                    }

                    @Override
                    public String f() {
                        return DeviceInfo.getMnc();
                    }

                    @Override
                    public String g() {
                        String appType = String.valueOf(AppInfoHelper.getAppType());
                        // Takes characters 4 through 7 of the app type's decimal text, so app key
                        // "k" with type 12345678 gives "k.5678". The text needs at least 8
                        // characters, or substring throws StringIndexOutOfBoundsException.
                        return AppInfoHelper.getAppKey() + "." + appType.substring(4, 8);
                    }

                    @Override
                    public String h() {
                        return AppInfoHelper.getAppChannel();
                    }

                    @Override
                    public String i() {
                        return "";
                    }

                    @Override
                    public String j() {
                        return DeviceInfo.getImei();
                    }

                    @Override
                    public String k() {
                        return DeviceInfo.getLanguage();
                    }

                    @Override
                    public String l() {
                        return "";
                    }

                    @Override
                    public String m() {
                        return AppInfoHelper.getPackageName();
                    }

                    @Override
                    public String b() {
                        // Delegates to h(), so both report the app channel, and any change to h
                        // carries over.
                        return h();
                    }
                },
                new com.drarivik.cloudconfig.deepcloudconfig.e() {

                    @Override
                    public void a() {
                        DebugLogHolder.debug("cube", "success");
                    }

                    @Override
                    public void a(int i, String s) {
                        // The code and the text are joined into one line: i = 3 and s = "x" log
                        // "fail i = 3 | s = x". Through string concatenation, a null s prints as
                        // "null".
                        DebugLogHolder.debug("cube", "fail i = " + i + " | s = " + s);
                    }
                });
    }

    /**
     * Passes its four arguments on unchanged and returns the result as is. The String default
     * decides at compile time which called overload runs.
     */
    public static String getString(int globalId, String sessionName, String keyName, String defaultValue) {
        return com.drarivik.cloudconfig.deepcloudconfig.b_2.a(globalId, sessionName, keyName, defaultValue);
    }

    public static int getInt(int globalId, String sessionName, String keyName, int defaultValue) {
        return com.drarivik.cloudconfig.deepcloudconfig.b_2.a(globalId, sessionName, keyName, defaultValue);
    }

    public static long getLong(int globalId, String sessionName, String keyName, long defaultValue) {
        return com.drarivik.cloudconfig.deepcloudconfig.b_2.a(globalId, sessionName, keyName, defaultValue);
    }

    public static double getDouble(int globalId, String sessionName, String keyName, double defaultValue) {
        return com.drarivik.cloudconfig.deepcloudconfig.b_2.a(globalId, sessionName, keyName, defaultValue);
    }

    public static boolean getBoolean(int globalId, String sessionName, String keyName, boolean defaultValue) {
        return com.drarivik.cloudconfig.deepcloudconfig.b_2.a(globalId, sessionName, keyName, defaultValue);
    }

    /**
     * Takes the same arguments as getString but sends them to the ipc package's a_2.a, so moving a
     * caller between the two paths only changes the method name.
     */
    public static String getStringFromIpc(int globalId, String sessionName, String keyName, String defaultValue) {
        return com.drarivik.cloudconfig.ipc.a_2.a(globalId, sessionName, keyName, defaultValue);
    }

    public static int getIntFromIpc(int globalId, String sessionName, String keyName, int defaultValue) {
        return com.drarivik.cloudconfig.ipc.a_2.a(globalId, sessionName, keyName, defaultValue);
    }

    public static long getLongFromIpc(int globalId, String sessionName, String keyName, long defaultValue) {
        return com.drarivik.cloudconfig.ipc.a_2.a(globalId, sessionName, keyName, defaultValue);
    }

    public static double getDoubleFromIpc(int globalId, String sessionName, String keyName, double defaultValue) {
        return com.drarivik.cloudconfig.ipc.a_2.a(globalId, sessionName, keyName, defaultValue);
    }

    /**
     * Like the other IPC getters, it adds no caching, checks or conversion of its own.
     */
    public static boolean getBooleanFromIpc(int globalId, String sessionName, String keyName, boolean defaultValue) {
        return com.drarivik.cloudconfig.ipc.a_2.a(globalId, sessionName, keyName, defaultValue);
    }
}
