/*
 * An id and an untyped payload, both fixed at construction, handed together to
 * EventReceiver.onEvent.
 */
package com.cmcm.ad.common.util.event;

/**
 * Something that happened in the app, as receivers are told of it.
 */
public class Event {
    private final int id;
    private final Object data;

    public Event(int id, Object data) {
        this.id = id;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public Object getData() {
        return data;
    }
}
