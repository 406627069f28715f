/*
 * Process-wide PriorityThreadPool with three threads named "ThreadUtils-N", created on the first
 * getInstance through a holder class that the JVM initializes exactly once.
 */
package com.cmcm.news_cn.common.util;

public final class ThreadUtils extends PriorityThreadPool{
    private static final int POOL_SIZE = 3;
    private static final String THREAD_NAME_PREFIX = "ThreadUtils-";

    private static final class InstanceHolder{
        private static final ThreadUtils INSTANCE = new ThreadUtils();
    }


    public static ThreadUtils getInstance(){
        return InstanceHolder.INSTANCE;
    }


    private ThreadUtils() {
        super(THREAD_NAME_PREFIX, POOL_SIZE, POOL_SIZE);
    }
}
