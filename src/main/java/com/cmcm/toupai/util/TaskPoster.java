package com.cmcm.toupai.util;

import android.os.Handler;

public class TaskPoster {


    /**
     * Post a task to a background thread for execution.
     * @param runnable - task to be executed
     */
    public static void post(Runnable runnable){
        // Runs on the cached pool, so posted tasks may run in parallel and in any order.
        BackgroundThreads.execute(runnable);
    }

    /**
     * Delayed tasks all run in order, one at a time, on the single background HandlerThread.
     */
    public static void postDelayed2(Runnable runnable, long delayMills){
        new Handler(BackgroundThreads.getLooper())
                .postDelayed(runnable, delayMills);
    }
}
