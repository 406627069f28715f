/*
 * Keeps finished tasks in a list and calls each registered listener once for every task added.
 */
package com.cmcm.download.framework;

import com.cmcm.download.task.DownloadState;

import java.util.ArrayList;
import java.util.List;

/**
 * The depot of finished tasks and the listeners told when one is added.
 */
public class TaskManager {

    private final List<GlobalListener> listeners = new ArrayList<>();
    private final List<DownloadState> tasks = new ArrayList<>();

    public synchronized void addGlobalListener(GlobalListener listener) {
        // Null listeners and listeners already registered are ignored, so each listener hears of
        // each task once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeGlobalListener(GlobalListener listener) {
        listeners.remove(listener);
    }

    public void addTask(DownloadState state) {
        if (state == null) {
            return;
        }
        // The listeners are copied under the lock and called after it, so a callback may register
        // or remove listeners without deadlock or concurrent modification.
        List<GlobalListener> copy;
        synchronized (this) {
            tasks.add(state);
            copy = new ArrayList<>(listeners);
        }
        for (GlobalListener listener : copy) {
            listener.onTaskAdded(state);
        }
    }
}
