/*
 * Event carrying a page number from EventPoster.postLoadMore; the field starts at -1, but the
 * constructor always overwrites it.
 */
package com.cmcm.onews.event;

public class LoadMoreEvent extends BaseEvent {
    private int page = -1;
    public LoadMoreEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    @Override
    public String toString() {
        return String.format("EventNewsLoadMore %s -> %s", super.toString(), String.valueOf(page));
    }
}
