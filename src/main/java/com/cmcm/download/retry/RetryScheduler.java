/*
 * Runs one background thread that polls RetryEntryMap once a second and calls recordAttempt on
 * each entry collectReady returns. start is guarded by a running flag kept under a lock, so only
 * one loop runs at a time. The loop ends when the map is empty or the thread is interrupted, then
 * clears the flag so a later start can launch a new thread. RetryCache calls start after each
 * successful add.
 */
package com.cmcm.download.retry;

import java.util.List;

public class RetryScheduler {

    private static final String THREAD_NAME = "DLDRETRYTHREAD";

    // 表示调度器是否正在运行中
    private boolean running = false;

    /**
     * The last thread started, kept so start can interrupt it before replacing it.
     */
    private Thread thread = null;
    // 用于retry调度的RetryEntryMap实例
    private RetryEntryMap entryMap = null;

    // 锁
    private Object lock = new Object();

    public RetryScheduler(RetryEntryMap entryMap) {
        this.entryMap = entryMap;
    }

    public void start() {
        if (entryMap == null) {
            return;
        }
        // tryStart tests and sets the flag in one locked step, so of two concurrent start calls
        // only one goes on.
        if (!tryStart()) {
            return;
        }

        // Reaching this point means the previous loop already cleared the flag as its final step,
        // so this interrupt goes to a thread that has left its loop.
        if (thread != null) {
            thread.interrupt();
        }

        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    // The empty check comes first, so a map emptied by the last pass ends the
                    // thread without another sleep.
                    if (isQueueEmpty()) {
                        break;
                    }

                    List<RetryEntry> list = entryMap.collectReady();
                    if (list != null && list.size() != 0) {
                        retryAll(list);
                    }

                    try {
                        // Passes are one second apart, so an entry's 5-second backoff is honoured
                        // to within about a second.
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt ends the loop instead of going on to the next pass.
                        break;
                    }
                }
                setRunning(false);
            }
        }, THREAD_NAME);

        thread.start();
    }

    /**
     * 重试
     */
    private static void retryAll(List<RetryEntry> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (RetryEntry entry : list) {
            if (entry == null) {
                continue;
            }
            entry.recordAttempt();
        }
    }

    /**
     * 启动调度器
     */
    private boolean tryStart() {
        synchronized (lock) {
            if (isRunning()) {
                return false;
            } else {
                setRunning(true);
                return true;
            }
        }
    }

    /**
     * retry队列是否为空
     */
    private boolean isQueueEmpty() {
        if (entryMap == null) {
            // A null map counts as non-empty; start returns early on a null map, so the loop never
            // runs with one.
            return false;
        }

        return entryMap.size() == 0;
    }

    /**
     * retry调度器是否正在运行中
     */
    private boolean isRunning() {
        synchronized (lock) {
            return running;
        }
    }

    /**
     * 设置调度器是否运行中状态
     */
    protected void setRunning(boolean running) {
        synchronized (lock) {
            this.running = running;
        }
    }
}
