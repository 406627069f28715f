/*
 * Event carrying a scenario and its list of NewsItems from EventPoster.postNewsList; the list
 * reference is stored as passed.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import java.util.List;

public class NewsListEvent extends BaseEvent {
    private ONewsScenario scenario;
    private List<NewsItem> newsList;

    public NewsListEvent(ONewsScenario scenario, List<NewsItem> newsList) {
        this.scenario = scenario;
        this.newsList = newsList;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }

    public List<NewsItem> getNewsList() {
        return newsList;
    }

    @Override
    public String toString() {
        // Prints the scenario's hex value and the list size, so both must be non-null; a 12-item
        // list ends the text with -> 12.
        return String.format("EventNewsBody %s %s -> %s", super.toString(), scenario.getHexValue(), String.valueOf(newsList.size()));
    }
}
