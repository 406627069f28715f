/*
 * Process-wide event bus: events posted from any thread are wrapped in Android Messages and
 * handled on one background HandlerThread, which hands each event to every registered listener in
 * turn. Listeners are kept in a LIFO view of a blocking deque, so the most recently registered one
 * receives events first. getInstance creates the singleton lazily, and its constructor starts the
 * handler thread before any post can reach it.
 */
package com.cmcm.onews.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingDeque;

public class EventBus {
    HandlerThread handlerThread;
    Handler handler;
    private static EventBus instance;
    Collection<EventListener> listeners = Collections.asLifoQueue(new LinkedBlockingDeque<EventListener>());

    private EventBus() {
        ensureHandler();
    }

    public synchronized void ensureHandler() {
        // Rebuilds both thread and handler if either is missing, because the handler must be bound
        // to the new thread's looper.
        if(handler == null || handlerThread == null) {
            // The second argument is the thread priority.
            handlerThread = new HandlerThread("ONewsEventManager", 5);
            handlerThread.start();

            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Only messages carrying a BaseEvent under the shared what code are
                    // dispatched; any other message is dropped.
                    if(BaseEvent.isEventMessage(msg) ) {
                        dispatch(((BaseEvent) msg.obj));
                    }
                }
            };
        }
    }

    public void register(final EventListener l) {
        // Duplicates are skipped, so a listener is called once per event.
        if(listeners.contains(l)) return;
        listeners.add(l);
    }

    public void unregister(final EventListener l) {
        try{
            listeners.remove(l);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void dispatch(final BaseEvent event) {
        // Listeners run one after another on the handler thread, so a slow listener delays later
        // listeners and later events.
        for(EventListener l : listeners) {
            l.onEvent(event);
        }
    }

    public static EventBus getInstance() {
        if(instance == null)
        {
            synchronized (EventBus.class) {
                if(instance == null)
                    instance = new EventBus();
            }
        }
        return instance;
    }

    public void postEvent(final BaseEvent event) {
        // Message.obtain reuses a pooled message; sendMessage queues it on the handler thread's
        // looper.
        Message msg = Message.obtain();
        msg.what = BaseEvent.MESSAGE_WHAT;
        msg.obj = event;
        handler.sendMessage(msg);
    }

    public void postEventDelayed(final BaseEvent event, long delayed) {
        Message msg = Message.obtain();
        msg.what = BaseEvent.MESSAGE_WHAT;
        msg.obj = event;
        // The delay is in milliseconds, counted from now.
        handler.sendMessageDelayed(msg, delayed);
    }
}
