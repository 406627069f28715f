/*
 * Event carrying one read flag from EventPoster.postNewsRead; toString appends the flag after the
 * base timings.
 */
package com.cmcm.onews.event;

public class NewsReadEvent extends BaseEvent {
    private boolean read;
    public NewsReadEvent(boolean read) {
        this.read = read;
    }

    public boolean getRead() {
        return read;
    }

    @Override
    public String toString() {
        return String.format("EventNewsRead %s-> %s", super.toString(), read);
    }
}
