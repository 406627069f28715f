/*
 * Fixed build values for the ad SDK: version code and name, package name, build type, channel, and
 * a debug flag parsed from the string "true".
 */
package com.cmcm.ad;

public final class AdSdkConstants {

    public static final int SDK_VERSION_CODE = 2;
    public static final String VERSION_NAME = "1.0.2";
    public static final String PACKAGE_NAME = "com.cmcm.ad";
    public static final String BUILD_TYPE = "debug";
    public static final String CHANNEL = "news";
    public static final boolean DEBUG = Boolean.parseBoolean("true");

}
