/*
 * Event carrying an offset and a limit, built by create for EventPoster.postOffline.
 */
package com.cmcm.onews.event;

public class OfflineEvent extends BaseEvent {
    private int offset;
    private int limit;
    /**
     * Stays in step with limit only when the limit is set through setLimit; a new instance reports
     * limited before any limit is set.
     */
    private boolean limited = true;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    public void setLimit(int limit) {
        this.limit  = limit;
        // Any positive limit marks the event limited, while zero or a negative value means no
        // limit; for example, create(0, -1) gives isLimited false.
        if(limit>0){
            this.limited = true;
        }else{
            this.limited = false;
        }
    }

    public int getLimit() {
        return limit;
    }

    public boolean isLimited(){
        return limited;
    }

    public static OfflineEvent create(int offset, int limit) {
        OfflineEvent self = new OfflineEvent();
        self.setOffset(offset);
        self.setLimit(limit);
        return self;
    }

    @Override
    public String toString() {
        return String.format("EventOffline %s %s -> %s", super.toString(), String.valueOf(offset), String.valueOf(limit));
    }
}
