/*
 * One single-thread executor, created when the class loads and never shut down, runs every
 * submitted task one after another in the order submitted; getInstance and getExecutor both reach
 * it.
 */
package com.cmcm.cn.loginsdk.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The login SDK's worker thread: login requests and the account store run here, off the main thread.
 */
public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private TaskExecutor() {
    }

    private static class InstanceHolder {
        /**
         * Built on the first getInstance call, by the class-holder idiom.
         */
        private static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    public static TaskExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
