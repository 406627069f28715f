/*
 * Lets an action through at most once per two seconds, measured with elapsedRealtime against a
 * single static timestamp shared by every caller in the process.
 */
package com.telbenex.keyboard.commonutils;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

// A simple rate limiter.
public class RateLimiter {
    private static final int INTERVAL_MS = 1000 * 2;

    /** 上一次动作的时间 */
    private static AtomicLong lastTimestamp = new AtomicLong(0);

    /**
     * 动作的限频控制
     */
    public static final boolean tryAcquire() {
        // Strictly greater, so a call exactly 2000 ms after the last granted one is refused;
        // refused calls do not move the timestamp.
        if (SystemClock.elapsedRealtime() - lastTimestamp.get() > INTERVAL_MS) {
            lastTimestamp.set(SystemClock.elapsedRealtime());
            return true;
        }
        return false;
    }
}
