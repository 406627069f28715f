/*
 * Map of retry entries keyed by URL, with every read and write made under one lock object. put
 * refuses duplicates. collectReady is the scheduler's per-tick pass: under the lock it walks every
 * entry, skips those not yet due, drops exhausted ones and those whose download is missing, paused
 * or completed, keeps deleted or waiting ones without retrying them, and returns the rest. Entries
 * leave the map only inside collectReady, and the scheduler stops once size reports zero.
 */
package com.cmcm.download.retry;

import com.cmcm.download.DownloadManager2;
import android.text.TextUtils;

import com.cmcm.download.task.DownloadState;
import com.cmcm.download.framework.DownloadDao;
import com.cmcm.download.util.DownloadHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RetryEntryMap {

    // 锁
    private Object lock = new Object();
    // 存储条目
    private Map<String, RetryEntry> entries = new HashMap<String, RetryEntry>();

    /**
     * 获取url对应的任务对象
     */
    public RetryEntry get(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        synchronized (lock) {
            return lookup(url);
        }
    }

    /**
     * 根据url查找map中的重试任务
     */
    private RetryEntry lookup(final String url) {
        // lookup takes no lock itself; get and put call it only inside their synchronized blocks.
        if (entries == null || entries.size() == 0) {
            return null;
        }

        RetryEntry entry = entries.get(url);
        return (entry != null) ? entry : null;
    }

    /**
     * 把entry对象添加到列表
     */
    public boolean put(RetryEntry entry) {
        if (entry == null) {
            return false;
        }

        final String url = entry.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        synchronized (lock) {
            // The check and the insert sit in one locked block, so two threads putting the same
            // URL cannot both succeed.
            if (lookup(url) != null) {
                // 已经存在
                return false;
            }

            entries.put(url, entry);
            return true;
        }
    }

    /**
     * 重试队列大小
     */
    public int size() {
        synchronized (lock) {
            return entries.size();
        }
    }

    /**
     * 获取需要被重试的任务
     */
    public List<RetryEntry> collectReady() {
        // The list is built fresh on each call, so the scheduler can walk it after the lock is
        // released.
        List<RetryEntry> result = new ArrayList<>();

        synchronized (lock) {
            // An explicit iterator is used so that entries can be removed mid-loop with
            // iterator.remove; calling entries.remove here would throw
            // ConcurrentModificationException on the next step.
            Iterator<Map.Entry<String, RetryEntry>> iterator = entries.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, RetryEntry> pair = iterator.next();
                if (pair == null) {
                    continue;
                }

                final RetryEntry entry = pair.getValue();
                // Entries inside their 5-second backoff are skipped before any database read. This
                // also means an exhausted entry is removed only once its backoff has passed.
                if (entry == null || !entry.isDue()) {
                    continue;
                }

                DownloadHelper.getFileName(entry.getUrl());

                // 已达到最大重试次数，则从retry队列里面删除
                if (entry.isExhausted()) {
                    iterator.remove();
                    continue;
                }

                // This query runs while the lock is held, so get, put and size on other threads
                // wait until the pass ends.
                DownloadState task = DownloadDao.query(DownloadManager2.getInstance().getContext(), entry.getUrl());
                if (task == null) {
                    iterator.remove();
                    continue;
                }

                final int state = task.getState();
                // 这两种状态的任务从retry队列中删除
                if (state == DownloadState.STATE_PAUSED || state == DownloadState.STATE_COMPLETED) {
                    iterator.remove();
                    continue;
                }

                // 任务被删除、任务是等待状态，则不用重试处理
                if (state == DownloadState.STATE_DELETED || state == DownloadState.STATE_WAITING) {
                    continue;
                }

                // Every other state, such as canceled, failed, running, none or unknown, is
                // returned for another attempt.
                result.add(pair.getValue());
            }

            return result;
        }
    }
}
