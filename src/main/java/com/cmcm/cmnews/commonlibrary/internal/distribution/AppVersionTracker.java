/*
 * Keeps two stored codes, the one last seen and the one before it, in the distribution settings,
 * and reports whether no earlier code was ever stored. recordVersion must run after the provider
 * is set, because before that reads return 0 and writes are dropped.
 */
package com.cmcm.cmnews.commonlibrary.internal.distribution;

import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;

/**
 * Use ${@link Distribution} to read/write
 */
public class AppVersionTracker
{
    private static final String CURRENT_VERSION_KEY = "AppVerCode_current";
    private static final String PREVIOUS_VERSION_KEY = "AppVerCode_previous";

    public static void recordVersion()
    {
        final int currentVersion = Distribution.getProvider().getSetting(CURRENT_VERSION_KEY,0);
        // A stored 0 means nothing was recorded yet, so the previous code is pinned to 0 and the
        // current one is written.
        if (currentVersion == 0)
        {
            // First install
            Distribution.getProvider()
                    .putSetting(PREVIOUS_VERSION_KEY, 0);
            Distribution.getProvider()
                    .putSetting(CURRENT_VERSION_KEY, AppInfoHelper.getAppType());
        } else if (currentVersion != AppInfoHelper.getAppType())
        {
            // On a change, for example stored 5 and now 6, the 5 moves to the previous slot and 6
            // becomes current.
            Distribution.getProvider()
                    .putSetting(PREVIOUS_VERSION_KEY, currentVersion);
            Distribution.getProvider()
                    .putSetting(CURRENT_VERSION_KEY, AppInfoHelper.getAppType());
        }
    }

    /**
     * Stays true from first install until recordVersion sees a different code, since only that
     * branch writes a non-zero previous value.
     */
    public static boolean isFirstInstall()
    {
        return 0 == Distribution.getProvider()
                .getSetting(PREVIOUS_VERSION_KEY,0);
    }

}
