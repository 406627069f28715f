/*
 * Process-wide PriorityThreadPool of three threads named HttpThreadUtils-0, -1 and so on, created
 * once when getInstance() first loads the holder class.
 */
package com.telbenex.keyboard.commonutils.thread;

public class HttpThreadPool extends PriorityThreadPool {

    private static final int POOL_SIZE = 3;
    private static final String THREAD_NAME_PREFIX = "HttpThreadUtils-";

    /**
     * Protected, so subclasses can build further pools with these settings.
     */
    protected HttpThreadPool() {
        super(THREAD_NAME_PREFIX, POOL_SIZE, POOL_SIZE);
    }

    private static final class HttpThreadPoolHolder {
        private static final HttpThreadPool INSTANCE = new HttpThreadPool();
    }

    public static HttpThreadPool getInstance() {
        return HttpThreadPoolHolder.INSTANCE;
    }

}
