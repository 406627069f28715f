/*
 * A resumedAt of -1 means paused, so a repeated pause or resume call does nothing.
 */
package com.cmcm.ad.common.util.report.timing;

import android.os.SystemClock;

/**
 * How long a page has been in front: counts from start, stops at pause, goes on at resume.
 */
public class StayTimeTracker {
    private long resumedAt = -1;
    private long total;

    public void start() {
        total = 0;
        resumedAt = SystemClock.elapsedRealtime();
    }

    public void resume() {
        if (resumedAt < 0) {
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Example: start at 1000 ms and pause at 4000 gives a total of 3000; resume at 5000 and pause
     * at 6000 raises it to 4000.
     */
    public void pause() {
        if (resumedAt >= 0) {
            total += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
    }
}
