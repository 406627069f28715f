/*
 * Main-thread posts share one Handler on the main Looper, made on first use by init under the
 * class lock, so callers need not call init first. Delayed posts and removeCallbacks go through
 * that same Handler, so removeCallbacks cancels only runnables posted here and not yet run.
 */
package com.cm.gags.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main thread through one shared Handler, and background work to
 * BackgroundExecutors' long-time pool.
 */
public class ThreadUtils {

    private static Handler mainHandler;

    public static synchronized void init() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private static Handler getMainHandler() {
        init();
        return mainHandler;
    }

    public static void post(Runnable runnable) {
        getMainHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Same as postDelayed: the runnable runs on the main thread, not in the background.
     */
    public static void runDelayed(Runnable runnable, long delayMillis) {
        postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        getMainHandler().removeCallbacks(runnable);
    }

    /**
     * Runs at once when called on the main thread, otherwise posts.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    public static void runInBackground(Runnable runnable) {
        BackgroundExecutors.executeLongTime(runnable);
    }
}
