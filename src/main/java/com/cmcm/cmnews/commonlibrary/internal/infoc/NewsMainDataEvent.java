/*
 * Forced event for the cmnewscn_news_maindata table with a type id, show and click counts and an
 * item code.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class NewsMainDataEvent extends InfocEvent {

    /**
     * The ITEM constants are meant for setItem and are stored as the ints 1 to 3.
     */
    public final static byte ITEM_1 = 0x1;
    public final static byte ITEM_2 = 0x2;
    public final static byte ITEM_3 = 0x3;

    public NewsMainDataEvent() {
        super("cmnewscn_news_maindata");
        markForced();
    }

    public NewsMainDataEvent setTypeId(String typeId) {
        this.putString("type_id", typeId);
        return this;
    }

    /**
     * The counts are ints, so they are not bounded by byte range like the item code.
     */
    public NewsMainDataEvent setItemShow(int itemShow) {
        this.putInt("item_show", itemShow);
        return this;
    }

    public NewsMainDataEvent setItemClick(int itemClick) {
        this.putInt("item_click", itemClick);
        return this;
    }

    public NewsMainDataEvent setItem(byte item) {
        this.putInt("item", item);
        return this;
    }
}
