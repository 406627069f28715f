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
        // elapsedRealtime counts from boot, so the stored value must be on the same clock.
        final long curTime = SystemClock.elapsedRealtime();
        final long firstLaunchedTime = PreferenceStore.getFirstEnterAppTime();
        // DAY_IN_MILLIS is 86,400,000. With a stored value of 0 and curTime at 3,600,000, this
        // returns true.
        if (curTime - firstLaunchedTime < DateUtils.DAY_IN_MILLIS) {
            return true;
        }
        // Once a day has passed, the window restarts at now, so the next call returns true again.
        PreferenceStore.setFirstEnterAppTime(curTime);
        return false;
    }
}
