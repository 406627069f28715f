/*
 * Stand-in for the cloud-config SDK: typed reads of the loaded config. A value that is absent, or
 * that does not read as the default's type, gives the default. The function id is the SDK's and
 * does not change the lookup here.
 */
package com.drarivik.cloudconfig.deepcloudconfig;

import com.google.gson.JsonElement;

public class b_2 {

    public static String a(int functionId, String section, String key, String defaultValue) {
        JsonElement value = c.a().value(section, key);
        return value == null ? defaultValue : value.getAsString();
    }

    public static int a(int functionId, String section, String key, int defaultValue) {
        try {
            JsonElement value = c.a().value(section, key);
            return value == null ? defaultValue : value.getAsInt();
        } catch (RuntimeException ex) {
            return defaultValue;
        }
    }

    public static long a(int functionId, String section, String key, long defaultValue) {
        try {
            JsonElement value = c.a().value(section, key);
            return value == null ? defaultValue : value.getAsLong();
        } catch (RuntimeException ex) {
            return defaultValue;
        }
    }

    public static double a(int functionId, String section, String key, double defaultValue) {
        try {
            JsonElement value = c.a().value(section, key);
            return value == null ? defaultValue : value.getAsDouble();
        } catch (RuntimeException ex) {
            return defaultValue;
        }
    }

    public static boolean a(int functionId, String section, String key, boolean defaultValue) {
        JsonElement value = c.a().value(section, key);
        if (value == null || !value.isJsonPrimitive()) {
            return defaultValue;
        }
        String text = value.getAsString();
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return defaultValue;
    }
}
