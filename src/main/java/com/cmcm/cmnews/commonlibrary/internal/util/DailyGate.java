package com.cmcm.cmnews.commonlibrary.internal.util;

import android.os.SystemClock;
import android.text.format.DateUtils;

import com.cmcm.cmnews.commonlibrary.PreferenceStore;

/**
 * Daily flags.
 */
public class DailyGate {
    private DailyGate() {
        // Util class
    }
    
    /**
     * @return true if first launched less than one day.
     */
    public static boolean isWithinOneDay() {
        // Wall-clock time survives reboots, so it stays comparable with the stored value.
        final long curTime = System.currentTimeMillis();
        final long firstLaunchedTime = PreferenceStore.getFirstEnterAppTime();
        // DAY_IN_MILLIS is 86,400,000. A gap smaller than that since the stored value
        // returns true.
        if (curTime - firstLaunchedTime < DateUtils.DAY_IN_MILLIS) {
            return true;
        }
        // Once a day has passed, the window restarts at now, so the next call returns true again.
        PreferenceStore.setFirstEnterAppTime(curTime);
        return false;
    }
}
