/*
 * Stand-in for the cloud-config SDK's reads from another process. This stand-in keeps one config
 * per process, so the reads go to the same values as deepcloudconfig.b_2.
 */
package com.drarivik.cloudconfig.ipc;

import com.drarivik.cloudconfig.deepcloudconfig.b_2;

public class a_2 {

    public static String a(int functionId, String section, String key, String defaultValue) {
        return b_2.a(functionId, section, key, defaultValue);
    }

    public static int a(int functionId, String section, String key, int defaultValue) {
        return b_2.a(functionId, section, key, defaultValue);
    }

    public static long a(int functionId, String section, String key, long defaultValue) {
        return b_2.a(functionId, section, key, defaultValue);
    }

    public static double a(int functionId, String section, String key, double defaultValue) {
        return b_2.a(functionId, section, key, defaultValue);
    }

    public static boolean a(int functionId, String section, String key, boolean defaultValue) {
        return b_2.a(functionId, section, key, defaultValue);
    }
}
