/*
 * Process-wide singleton that joins the three retry parts: RetryEntryMap stores entries keyed by
 * URL, RetryScheduler drains them on a background thread, and RetryThrottle spaces out re-adds of
 * the same URL. add is the only method that changes state. It asks the throttle, stores the entry,
 * and only when the store succeeds starts the scheduler and stamps the throttle time.
 */
package com.cmcm.download.retry;

import android.text.TextUtils;

public class RetryCache {

    private static RetryCache instance = null;

    // 存重试条目
    private RetryEntryMap entryMap = null;
    // 调度重试条目
    private RetryScheduler scheduler = null;
    // 对重试条目的重试进行限流
    private RetryThrottle throttle = null;

    /**
     * 私有化构造
     */
    private RetryCache() {
        entryMap = new RetryEntryMap();
        scheduler = new RetryScheduler(entryMap);
        throttle = new RetryThrottle();
    }

    /**
     * 实现单例
     */
    public static RetryCache getInstance() {
        // The fast path skips the lock once created; the second check under the lock keeps two
        // racing threads from each building an instance.
        if (instance != null) {
            return instance;
        }

        synchronized (RetryCache.class) {
            if (instance != null) {
                return instance;
            }
            instance = new RetryCache();
        }

        return instance;
    }

    /**
     * 判断retry队列里面是否存在url的任务
     */
    public boolean contains(String url) {
        return (find(url) != null);
    }

    /**
     * 获取retry队列里面url的任务
     */
    public RetryEntry find(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return entryMap.get(url);
    }

    /**
     * 把任务添加到retry queue，并开始启动retry调度
     */
    public boolean add(RetryEntry entry) {
        if (entry == null) {
            return false;
        }

        // A URL added less than 30 seconds ago is refused here, before the map is touched.
        if (!throttle.shouldRetry(entry.getUrl())) {
            return false;
        }

        // put returns false for an empty URL or one already present, so a duplicate neither
        // restarts the scheduler nor refreshes the throttle time.
        final boolean result = entryMap.put(entry);
        if (result) {
            // start returns at once if the scheduler loop is already running.
            scheduler.start();
            throttle.markAttempt(entry.getUrl());
        }

        return result;
    }
}
