/*
 * Runs one shared background looper thread that is created lazily on first use and then accepts
 * Runnables through its Handler. Every static entry point takes the class lock and calls
 * ensureThread first, so the thread and its handler are created once and never seen half-built.
 */
package com.cmcm.download.util;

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
     * Must be called while holding the class lock; getLooper blocks until the started thread has
     * prepared its looper, so the handler is bound to that thread.
     */
    private static void ensureThread() {
        if (instance == null) {
            instance = new BackgroundHandlerThread();
            instance.start();
            handler = new Handler(instance.getLooper());
        }
    }

    public static BackgroundHandlerThread getInstance() {
        synchronized (BackgroundHandlerThread.class) {
            ensureThread();
            return instance;
        }
    }

    public static Handler getHandler() {
        synchronized (BackgroundHandlerThread.class) {
            ensureThread();
            return handler;
        }
    }

    public static void post(Runnable runnable) {
        synchronized (BackgroundHandlerThread.class) {
            ensureThread();
            // Tasks run one at a time, in posting order, on the shared thread.
            handler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        synchronized (BackgroundHandlerThread.class) {
            ensureThread();
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        synchronized (BackgroundHandlerThread.class) {
            ensureThread();
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Helper function to set the thread priority.
     */
    public static void setHighPriority(boolean flag) {
        synchronized (BackgroundHandlerThread.class) {
            ensureThread();
            if (flag) {
                // setThreadPriority without a thread id changes the calling thread, so the change
                // must run on the handler thread itself; posting at the front applies it before
                // tasks already queued. True selects background priority, false the default.
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    }
                });
            } else {
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
                    }
                });
            }
        }
    }
}
