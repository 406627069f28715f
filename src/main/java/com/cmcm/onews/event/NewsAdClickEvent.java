/*
 * Event carrying the clicked NewsItem and its ONewsScenario from EventPoster.postNewsAdClick.
 * Unlike most events, toString leaves out the timings and prints the scenario's hex value and the
 * item's content id, so both must be non-null when it is logged.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

public class NewsAdClickEvent extends BaseEvent {
    private NewsItem news;
    private ONewsScenario scenario;
    public NewsAdClickEvent(NewsItem news, ONewsScenario scenario) {
        this.news = news;
        this.scenario = scenario;
    }

    @Override
    public String toString() {
        return String.format("EventNewsAdClick %s -> %s", scenario.getHexValue(), news.getContentId());
    }

    public NewsItem getNews() {
        return news;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }
}
