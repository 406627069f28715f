/*
 * Event for the cmnewscn_news_recommendlist table holding show and click counts, sent without the
 * forced flag.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class NewsRecommendListEvent extends InfocEvent {

    public NewsRecommendListEvent() {
        super("cmnewscn_news_recommendlist");
    }

    public NewsRecommendListEvent setItemShow(int itemShow) {
        this.putInt("item_show", itemShow);
        return this;
    }

    public NewsRecommendListEvent setItemClick(int itemClick) {
        this.putInt("item_click", itemClick);
        return this;
    }
}
