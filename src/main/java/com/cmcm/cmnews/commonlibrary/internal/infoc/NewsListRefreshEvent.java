/*
 * Event for the cmnewscn_news_list_refresh table with a refresh kind, an item code and the number
 * of news loaded.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class NewsListRefreshEvent extends InfocEvent {

    public final static byte REFRESH_1 = 0x01;
    public final static byte REFRESH_2 = 0x02;
    public final static byte REFRESH_3 = 0x03;

    public final static byte ITEM_1 = 0x01;
    public final static byte ITEM_2 = 0x02;

    public NewsListRefreshEvent() {
        super("cmnewscn_news_list_refresh");
    }

    /**
     * Takes an int, so the byte REFRESH constants widen here.
     */
    public NewsListRefreshEvent setRefresh(int refresh) {
        this.putInt("refresh", refresh);
        return this;
    }

    public NewsListRefreshEvent setItem(byte item) {
        this.putInt("item", item);
        return this;
    }

    /**
     * The byte limits news_num to 127; casting 130 to byte stores -126.
     */
    public NewsListRefreshEvent setNewsNum(byte newsNum) {
        this.putInt("news_num", newsNum);
        return this;
    }
}
