/*
 * Holds two shared background facilities for the rest of the app: a cached thread pool for one-off
 * tasks, and one HandlerThread whose Looper callers use to post delayed work.
 */
package com.cmcm.toupai.util;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundThreads {
    private static HandlerThread backgroundThread = new HandlerThread("BackgroundHandler", 1);

    static {
        // The thread starts when the class loads, so getLooper has a running thread and waits only
        // until its looper is ready.
        backgroundThread.start();
    }

    private static ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable){
        executor.execute(runnable);
    }

    public static ExecutorService getExecutor(){
        return executor;
    }

    public static Looper getLooper() {return backgroundThread.getLooper();}

    private BackgroundThreads(){}

}
