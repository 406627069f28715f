/*
 * Forced event for the cmnewscn_news_homelist table with a type id and item show and click counts.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class NewsHomeListEvent extends InfocEvent {

    public NewsHomeListEvent() {
        super("cmnewscn_news_homelist");
        markForced();
    }

    /**
     * Kept as a string rather than a number.
     */
    public NewsHomeListEvent setTypeId(String typeId) {
        this.putString("type_id", typeId);
        return this;
    }

    public NewsHomeListEvent setItemShow(int itemShow) {
        this.putInt("item_show", itemShow);
        return this;
    }

    public NewsHomeListEvent setItemClick(int itemClick) {
        this.putInt("item_click", itemClick);
        return this;
    }
}
