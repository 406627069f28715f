/*
 * Process-wide three-thread PriorityThreadPool with threads named ThreadUtils-0, -1 and so on; the
 * holder class creates it once on first getInstance(), and the private constructor stops other
 * instances.
 */
package com.telbenex.keyboard.commonutils.thread;

public final class ThreadPool extends PriorityThreadPool {

    private static final int POOL_SIZE = 3;
    private static final String THREAD_NAME_PREFIX = "ThreadUtils-";

    private static final class ThreadPoolHolder {
        private static final ThreadPool INSTANCE = new ThreadPool();
    }

    private ThreadPool() {
        super(THREAD_NAME_PREFIX, POOL_SIZE, POOL_SIZE);
    }

    public static ThreadPool getInstance() {
        return ThreadPoolHolder.INSTANCE;
    }

}
