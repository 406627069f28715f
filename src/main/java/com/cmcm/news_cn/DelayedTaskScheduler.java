package com.cmcm.news_cn;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ConcurrentHashMap;

public class DelayedTaskScheduler {

    private static volatile DelayedTaskScheduler instance;

    public static DelayedTaskScheduler getInstance() {
        if (instance == null) {
            synchronized (DelayedTaskScheduler.class) {
                if (instance == null) {
                    instance = new DelayedTaskScheduler();
                }
            }
        }
        return instance;
    }

    private DelayedTaskScheduler() {
        pendingTasks = new ConcurrentHashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private ConcurrentHashMap<Object, TimeoutTask> pendingTasks;
    private Handler mainHandler;

    class TimeoutTask implements Runnable {
        TimeoutCallback callback;

        public TimeoutTask(TimeoutCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.onTimeout();
            }
        }
    }

    public interface TimeoutCallback {
        void onTimeout();
    }

    public void schedule(Object tag, TimeoutCallback callback) {
        TimeoutTask timeoutTask = new TimeoutTask(callback);
        // A tag holds one task: an earlier one still waiting is taken off the handler.
        TimeoutTask earlier = pendingTasks.put(tag, timeoutTask);
        if (earlier != null) {
            mainHandler.removeCallbacks(earlier);
        }
        mainHandler.postDelayed(timeoutTask, 2000);
    }

    public void cancel(Object tag) {
        TimeoutTask timeoutTask = pendingTasks.get(tag);
        pendingTasks.remove(tag);
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
        }
    }
}
