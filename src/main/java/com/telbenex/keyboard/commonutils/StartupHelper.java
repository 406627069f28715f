/*
 * Keeps a main-thread handler and one background handler that is started lazily. handler() picks
 * one by id, and every post, remove and run call goes through it. start() must run before any
 * non-zero id is used, because until then the background handler is null.
 */
package com.telbenex.keyboard.commonutils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Posts work to a thread by id: 0 is the main thread, any other id the background thread that
 * start() begins (SystemEnv.init calls it).
 */
public final class StartupHelper {

    private static Handler backgroundHandler;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized and checked, so repeated calls start only one thread.
     */
    public static synchronized void start() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("StartupHelper");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
    }

    public static void post(int threadId, Runnable runnable) {
        handler(threadId).post(runnable);
    }

    public static void postDelayed(int threadId, Runnable runnable, long delayMillis) {
        handler(threadId).postDelayed(runnable, delayMillis);
    }

    /** Runs at once when called on the thread, else posts it there. */
    public static void runOn(int threadId, Runnable runnable) {
        Handler handler = handler(threadId);
        // Comparing loopers shows whether the caller is already on the target thread; if so the
        // runnable runs inline and synchronously.
        if (handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Same as postDelayed; only the argument order differs.
     */
    public static void post(int threadId, Runnable runnable, long delayMillis) {
        postDelayed(threadId, runnable, delayMillis);
    }

    /**
     * Removes only pending posts of this runnable from that thread's handler.
     */
    public static void removeCallbacks(int threadId, Runnable runnable) {
        handler(threadId).removeCallbacks(runnable);
    }

    public static Handler getHandler(int threadId) {
        return handler(threadId);
    }

    private static Handler handler(int threadId) {
        return threadId == 0 ? mainHandler : backgroundHandler;
    }
}
