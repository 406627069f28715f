/*
 * Event carrying one NewsItem, posted after a delay by EventPoster.postDisplayNews; toString reads
 * the item's content id, so it needs a non-null item.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.NewsItem;

public class DisplayNewsEvent extends BaseEvent {
    private NewsItem news;
    public DisplayNewsEvent(NewsItem news) {
        this.news = news;
    }

    public NewsItem getNews() {
        return news;
    }

    @Override
    public String toString() {
        return String.format("EventDisplayONews %s -> %s", super.toString(), news.getContentId());
    }
}
