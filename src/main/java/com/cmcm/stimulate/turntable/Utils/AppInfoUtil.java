/*
 * Static front for build values: init stores one IBuildConfig and every getter forwards to it.
 * Before init, or after init(null), each getter returns a fixed default instead of throwing: a
 * null context, an empty version name and package name, version code 0, channel 100000 and debug
 * false. DeviceInfoUtil depends on getAppContext, so most of its lookups return cached or empty
 * values until init has run.
 */
package com.cmcm.stimulate.turntable.Utils;

import android.content.Context;

public class AppInfoUtil {

    private static IBuildConfig mBuildConfig;

    /**
     * A later call replaces the stored config for all getters.
     */
    public static void init(IBuildConfig buildConfig){
        AppInfoUtil.mBuildConfig = buildConfig;
    }

    public static Context getAppContext(){
        Context ret = null;
        if(mBuildConfig == null){
            return ret;
        }
        ret = mBuildConfig.getAppContext();
        return ret;
    }

    public static String getVersionName(){
        String ret = "";
        if(mBuildConfig == null){
            return ret;
        }
        ret = mBuildConfig.getVersionName();
        return ret;
    }

    public static String getPackageName(){
        String ret = "";
        if(mBuildConfig == null){
            return ret;
        }
        ret = mBuildConfig.getPackageName();
        return ret;
    }

    public static int getVersionCode(){
        int ret = 0;
        if(mBuildConfig == null){
            return ret;
        }
        ret = mBuildConfig.getVersionCode();
        return ret;
    }

    public static String  getChannelString(){
        String ret = "100000";
        if(mBuildConfig == null){
            return ret;
        }
        ret = mBuildConfig.getChannelString();
        return ret;
    }

    public static boolean  isDebug(){
        boolean ret = false;
        if(mBuildConfig == null){
            return ret;
        }
        ret = mBuildConfig.isDebug();
        return ret;
    }
}
