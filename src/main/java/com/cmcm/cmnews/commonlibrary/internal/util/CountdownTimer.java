/*
 * Runs countdowns as self-reposting runnables on a main-looper handler, with a shared list of live
 * runnables that cancelAll walks to remove them.
 */
package com.cmcm.cmnews.commonlibrary.internal.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts a number of seconds down on the main looper: onTick(secondsLeft) right away and then once per
 * interval, onFinish when none are left. cancelAll stops every countdown started here.
 */
public class CountdownTimer {

    public interface CountdownListener {
        /**
         * Despite the parameter name, this receives the whole seconds still left, counting down
         * from the start value to 1.
         */
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final List<Runnable> RUNNING = new ArrayList<>();

    public static void start(final long intervalMs, final long seconds, final CountdownListener listener) {
        Runnable tick = new Runnable() {
            private long left = seconds;

            @Override
            public void run() {
                // For seconds = 3 and intervalMs = 1000: onTick(3) at once, 2 after 1 s, 1 after 2
                // s, and onFinish after 3 s; zero or fewer seconds finishes on the first run.
                if (left <= 0) {
                    RUNNING.remove(this);
                    listener.onFinish();
                    return;
                }
                listener.onTick(left);
                left--;
                HANDLER.postDelayed(this, intervalMs);
            }
        };
        RUNNING.add(tick);
        HANDLER.post(tick);
    }

    public static void cancelAll() {
        for (Runnable tick : RUNNING) {
            HANDLER.removeCallbacks(tick);
        }
        RUNNING.clear();
    }
}
