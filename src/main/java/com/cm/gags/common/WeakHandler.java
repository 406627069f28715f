/*
 * Android Handler that keeps its owner only through a weak reference and passes each message to
 * the listener only while that owner has not been collected.
 */
package com.cm.gags.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler<T> extends Handler {

    private final WeakReference<T> ref;
    private MessageListener listener;

    public interface MessageListener {
        void onMessage(Message msg);
    }

    /**
     * This constructor binds to the calling thread's Looper, so it must run on a thread that has
     * one.
     */
    public WeakHandler(T owner, MessageListener listener) {
        ref = new WeakReference<T>(owner);
        this.listener = listener;
    }

    public WeakHandler(Looper looper, T owner, MessageListener listener) {
        super(looper);
        ref = new WeakReference<T>(owner);
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        final T t = ref.get();
        // The base handleMessage does nothing; messages that arrive after the owner is collected
        // are dropped.
        super.handleMessage(msg);

        if (t == null)
            return;

        listener.onMessage(msg);
    }

}
