/*
 * Event carrying a NewsItem and a byte type code from EventPoster.postWebViewSetRelated; toString
 * prints only the base timings, not the item or the type.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.NewsItem;

public class WebViewSetRelatedEvent extends BaseEvent {
    private NewsItem news;
    private byte type;
    public WebViewSetRelatedEvent(NewsItem news,byte type) {
        this.news = news;
        this.type = type;
    }

    public NewsItem getNews() {
        return news;
    }

    public byte getType() {
        return type;
    }

    @Override
    public String toString() {
        return String.format("EventWebViewSetRelated %s",super.toString());
    }
}
