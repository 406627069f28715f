package com.cmcm.cmnews.commonlibrary.internal.infoc;

/**
 * Event for the cmnewscn_news_ad table recording an operation, an item and the tab id.
 */
public class NewsAdEvent extends InfocEvent {

    /**
     * The ACTION constants are bytes and feed setOperation, where they widen to int.
     */
    public static final byte ACTION_1 = 1;
    public static final byte ACTION_2 = 2;

    public static final byte ITEM_1 = 1;
    public static final byte ITEM_2 = 2;
    public static final byte ITEM_3 = 3;

    public NewsAdEvent() {
        super("cmnewscn_news_ad");
    }

    public NewsAdEvent setOperation(int operation) {
        this.putInt("operation", operation);
        return this;
    }

    public NewsAdEvent setItem(byte item) {
        this.putInt("item", item);
        return this;
    }

    /**
     * Stored as a string; a null tab id is stored as a null entry.
     */
    public NewsAdEvent setTabId(String tabId) {
        this.putString("tab_id", tabId);
        return this;
    }
}
