/*
 * Event carrying an index and a count from EventPoster.postLoadRefresh; both default to -1 but are
 * always set by the constructor, and toString logs only the index.
 */
package com.cmcm.onews.event;

public class LoadRefreshEvent extends BaseEvent {
    private int index = -1;
    private int count = -1;
    public LoadRefreshEvent(int index, int count) {
        this.index = index;
        this.count = count;
    }

    public int getIndex() {
        return index;
    }
    public int getCount() {
        return count;
    }

    @Override
    public String toString() {
        return String.format("EventNewsLoadRefresh %s -> %s", super.toString(), String.valueOf(index));
    }
}
