/*
 * Keeps shared lists of listeners, handlers and notification monitors, and hands each task state
 * change to them on the main thread. dispatch posts the state to a main-looper handler. deliver
 * then calls every task listener, then the listeners filed under the task id or file key, then the
 * first handler that accepts the change, and last updateMonitors. init creates the shared handler
 * and registers the handlers; before it runs, dispatch builds a new main handler for each call.
 */
package com.cmcm.download.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cmcm.download.apk.ApkRedownloadHandler;
import com.cmcm.download.apk.RetryQueueHandler;
import com.cmcm.download.task.DownloadState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each task change, on the main thread, to the task listeners, to the listeners of that
 * task (by task id or package name), to the first handler that can take it, and to the
 * notification monitors. The registries are shared, so any instance dispatches to them all.
 */
public class DownloadDispatcher {

    private static final List<DownloadListener2> taskListeners = new CopyOnWriteArrayList<>();
    private static final Map<String, List<DownloadListener3>> listeners = new HashMap<>();
    private static final List<DownloadMonitor> monitors = new CopyOnWriteArrayList<>();
    /**
     * Order matters: the first handler whose canHandle returns true takes the change, and the
     * handlers after it are skipped.
     */
    private static final List<DownloadHandler> handlers = new CopyOnWriteArrayList<>();
    // Tasks showing a notification (waiting or running), by URL.
    private static final Map<String, DownloadState> shownTasks = new LinkedHashMap<>();
    private static Handler mainHandler;

    public boolean init(Context context) {
        if (context == null) {
            return false;
        }
        synchronized (DownloadDispatcher.class) {
            // The null check makes init run its setup once, so repeated calls never register the
            // handlers twice.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
                // No ApkInstallHandler here: the ad side (DownloadMonitor) and the gift page hand
                // finished APKs to the installer themselves.
                handlers.add(new ApkRedownloadHandler());
                handlers.add(new RetryQueueHandler());
            }
        }
        return true;
    }

    /**
     * Listeners under one key are called in the order they were added, and adding the same one
     * twice gets it called twice. A null or empty key is stored but never matched by deliver.
     */
    public void addListener(String taskId, DownloadListener3 listener) {
        synchronized (listeners) {
            List<DownloadListener3> list = listeners.get(taskId);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(taskId, list);
            }
            list.add(listener);
        }
    }

    public void removeListener(String taskId, DownloadListener3 listener) {
        synchronized (listeners) {
            List<DownloadListener3> list = listeners.get(taskId);
            if (list != null) {
                // An emptied list stays in the map under its key.
                list.remove(listener);
            }
        }
    }

    public void addTaskListener(DownloadListener2 listener) {
        if (listener != null) {
            taskListeners.add(listener);
        }
    }

    public void removeTaskListener(DownloadListener2 listener) {
        taskListeners.remove(listener);
    }

    public void addMonitor(DownloadMonitor monitor) {
        if (monitor != null) {
            monitors.add(monitor);
        }
    }

    public void dispatch(final DownloadState state) {
        if (state == null) {
            return;
        }
        // Posts from one thread reach the listeners in order, because the main looper runs posts
        // first in, first out.
        Handler handler = mainHandler != null ? mainHandler : new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(state);
            }
        });
    }

    private void deliver(DownloadState state) {
        for (DownloadListener2 listener : taskListeners) {
            listener.onTaskChanged(state);
        }
        List<DownloadListener3> filtered = new ArrayList<>();
        // The lists are copied under the lock and called after it is released, so a callback may
        // add or remove listeners without waiting on the lock.
        synchronized (listeners) {
            // A listener stored under both the task id and the file key is added to the copy
            // twice.
            for (String key : new String[]{DownloadRequest.taskIdOf(state.getUrl()), state.getFileKey()}) {
                if (!TextUtils.isEmpty(key) && listeners.containsKey(key)) {
                    filtered.addAll(listeners.get(key));
                }
            }
        }
        for (DownloadListener3 listener : filtered) {
            listener.onTaskChangedFiltered(state);
        }
        for (DownloadHandler handler : handlers) {
            if (handler.canHandle(state)) {
                handler.handle(state);
                break;
            }
        }
        updateMonitors(state);
    }

    private void updateMonitors(DownloadState state) {
        String url = state.getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // A state counts as shown only when it asks for a notification and is in state 1 or 2; any
        // other state removes its URL from the map.
        boolean shown = state.isShowNotify() && (state.getState() == 1 || state.getState() == 2);
        if (!shown && !shownTasks.containsKey(url)) {
            return;
        }
        if (shown) {
            shownTasks.put(url, state);
        } else {
            shownTasks.remove(url);
        }
        // Each monitor gets one call per change: cleared when the map is empty, the lone task when
        // one remains, otherwise a copy of the map in insertion order. With two tasks shown,
        // ending one calls onTaskUpdate with the other.
        for (DownloadMonitor monitor : monitors) {
            if (shownTasks.isEmpty()) {
                monitor.onTasksCleared();
            } else if (shownTasks.size() == 1) {
                monitor.onTaskUpdate(shownTasks.values().iterator().next());
            } else {
                monitor.onTasksSnapshot(new LinkedHashMap<>(shownTasks));
            }
        }
    }
}
