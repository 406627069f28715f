/*
 * Retry record for one URL. Each recordAttempt resumes the download through
 * DownloadHelper.resumeTask, then counts the attempt and stamps its time. RetryEntryMap reads
 * isDue and isExhausted to decide whether to retry again or drop the entry.
 */
package com.cmcm.download.retry;

import android.text.TextUtils;

import com.cmcm.download.util.DownloadHelper;

public class RetryEntry {

    // 最大重试次数
    private static final long MAX_ATTEMPTS = 2;
    // 重试间隔：顺延5秒
    private static final long BACKOFF_MS = 5 * 1000L;

    // 任务对应的下载链接
    private String url = null;

    // 已重试次数
    private int attempts = 0;
    // 最新的重试时间
    private long lastAttemptTime = 0L;

    /**
     * 构造
     */
    public RetryEntry(String url) {
        this.url = url;
    }

    /**
     * 获取url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 记录重试
     */
    public void recordAttempt() {
        // With an empty URL nothing is resumed or counted, so such an entry is never exhausted.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        DownloadHelper.resumeTask(url);
        attempts += 1;
        lastAttemptTime = System.currentTimeMillis();
    }

    /**
     * 是否超过了最大重试次数
     */
    public boolean isExhausted() {
        // Turns true after the second recorded attempt.
        return (attempts == MAX_ATTEMPTS);
    }

    /**
     * 检查重试时间对不对，是否可以重试
     */
    public boolean isDue() {
        final long now = System.currentTimeMillis();
        // A new entry has lastAttemptTime 0, so it is due at once; after an attempt at 10000 ms it
        // is due again from 15000 ms.
        return ((now - lastAttemptTime) >= BACKOFF_MS);
    }
}
