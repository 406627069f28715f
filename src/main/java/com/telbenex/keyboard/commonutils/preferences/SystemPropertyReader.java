/*
 * Reads Android system properties by reflection on android.os.SystemProperties. The class and its
 * get and getInt methods are looked up once and kept in static fields, and both public readers
 * fall back to the caller's default when the property is empty or reflection fails.
 */
package com.telbenex.keyboard.commonutils.preferences;

import android.text.TextUtils;

import java.lang.reflect.Method;

public class SystemPropertyReader {

    private static Class<?> systemPropertiesClass;
    private static Method getMethod;
    private static Method getIntMethod;

    /**
     * Null or empty results count as unset and return defaultValue; any reflection failure is
     * printed and also returns it.
     */
    public static String get(String key, String defaultValue) {
        initReflection();
        try {
            // The methods are static, so the class object passed as the receiver is ignored by
            // Method.invoke.
            String value = (String) getMethod.invoke(systemPropertiesClass, key);
            if (!TextUtils.isEmpty(value)) {
                defaultValue = value;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static int getInt(String key, int defaultValue) {
        initReflection();
        try {
            // The default is handed to the platform method as well as kept for the failure path.
            defaultValue = (Integer) getIntMethod.invoke(systemPropertiesClass, key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static int getSdkVersion() {
        // Returns -1 when the property cannot be read.
        return getInt("ro.build.version.sdk", -1);
    }

    /**
     * The null check is on the class alone, so if the class loads but a method lookup fails, the
     * lookup is never retried. Each later invoke then fails on the null method and the caller gets
     * its default.
     */
    private static void initReflection() {
        try {
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
                getIntMethod= systemPropertiesClass.getDeclaredMethod("getInt", String.class, Integer.TYPE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
