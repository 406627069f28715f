/*
 * Remembers when each URL was last accepted into the retry queue and refuses a new add of that URL
 * within 30 seconds. RetryCache calls shouldRetry before storing an entry and markAttempt only
 * after the store succeeds. Times are kept for the life of the object and are never removed.
 */
package com.cmcm.download.retry;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RetryThrottle {

    // 任务重试之间的最小间隔时间，单位毫秒
    private static final int RETRY_INTERVAL_MS = 30 * 1000;

    // 记录每个任务最后连续重试的时间
    private Map<String, Long> lastAttempt = new HashMap<String, Long>();

    /**
     * 判断是否可以对url执行重试
     */
    public boolean shouldRetry(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (lastAttempt == null) {
            return false;
        }

        Long last = lastAttempt.get(url);
        // A URL seen for the first time is always allowed.
        if (last == null) {
            return true;
        }

        final long now = System.currentTimeMillis();
        // Marked at 100000 ms, a URL is refused until 130000 ms and allowed from then on.
        if (now - last >= RETRY_INTERVAL_MS) {
            return true;
        }

        return false;
    }

    /**
     * 记录最新的重试时间
     */
    public void markAttempt(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (lastAttempt != null) {
            lastAttempt.put(url, System.currentTimeMillis());
        }
    }
}
