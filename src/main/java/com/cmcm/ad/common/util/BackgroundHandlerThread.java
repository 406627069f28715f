/*
 * Provides one lazily started background HandlerThread, plus a Handler bound to its Looper, shared
 * by the whole process. Every public static entry point takes the class lock and calls
 * ensureInitialized first. So the first call from any of them creates and starts the thread, and
 * posted runnables run one at a time on that single thread.
 */
package com.cmcm.ad.common.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

public class BackgroundHandlerThread extends HandlerThread {
    private static BackgroundHandlerThread instance;
    private static Handler handler;

    public BackgroundHandlerThread() {
        super("BackgroundThread", Process.THREAD_PRIORITY_DEFAULT);
    }

    /**
     * Being static synchronized, this uses the same class monitor the callers already hold; the
     * nested lock is reentrant.
     */
    private static synchronized void ensureInitialized() {
        if (instance == null) {
            instance = new BackgroundHandlerThread();
            // start must come before getLooper, because HandlerThread creates its Looper only once
            // it is running, and getLooper waits for it.
            instance.start();
            handler = new Handler(instance.getLooper());
        }
    }

    public static BackgroundHandlerThread getInstance() {
        synchronized (BackgroundHandlerThread.class) {
            ensureInitialized();
            return instance;
        }
    }

    public static Handler getHandler() {
        synchronized (BackgroundHandlerThread.class) {
            ensureInitialized();
            return handler;
        }
    }

    public static void post(Runnable runnable) {
        synchronized (BackgroundHandlerThread.class) {
            ensureInitialized();
            handler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        synchronized (BackgroundHandlerThread.class) {
            ensureInitialized();
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        synchronized (BackgroundHandlerThread.class) {
            ensureInitialized();
            // Even removing callbacks creates and starts the thread if none exists yet.
            handler.removeCallbacks(runnable);
        }
    }

}
