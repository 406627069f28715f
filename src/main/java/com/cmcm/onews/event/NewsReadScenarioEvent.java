/*
 * Event pairing an ONewsScenario with a news id, posted by EventPoster.postNewsReadScenario.
 * toString prints the timings, the scenario's hex value and the id, so the scenario must be
 * non-null when it is logged.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.ONewsScenario;

public class NewsReadScenarioEvent extends BaseEvent{

    private ONewsScenario scenario;
    private String newsId;
    public NewsReadScenarioEvent(ONewsScenario scenario, String newsId) {
        this.scenario = scenario;
        this.newsId = newsId;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }

    public String getNewsId() {
        return newsId;
    }

    @Override
    public String toString() {
        return String.format("EventNewsRead %s %s -> %s", super.toString(), scenario.getHexValue(), newsId);
    }
}
