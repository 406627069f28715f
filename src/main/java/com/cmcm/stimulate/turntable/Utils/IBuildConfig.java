/*
 * Supplies the version, package, channel, debug flag and Context to AppInfoUtil, which holds one
 * implementation set through init.
 */
package com.cmcm.stimulate.turntable.Utils;

import android.content.Context;

public interface IBuildConfig {
    public String getVersionName();
    public String getPackageName();
    public int getVersionCode();
    public String getChannelString();
    public Context getAppContext();
    public boolean isDebug();
}
