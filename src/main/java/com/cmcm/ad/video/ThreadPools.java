/*
 * Holds two process-wide executors created at class load: an unbounded cached pool and a pool
 * capped at three worker threads.
 */
package com.cmcm.ad.video;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池管理类
 */
public class ThreadPools {
    private static ExecutorService cachedPool = Executors.newCachedThreadPool();
    private static ExecutorService fixedPool = Executors.newFixedThreadPool(3);

    public static ExecutorService getCachedPool() {
        return cachedPool;
    }

    public static ExecutorService getFixedPool() {
        return fixedPool;
    }
}
