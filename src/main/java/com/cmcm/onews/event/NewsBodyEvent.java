/*
 * Event carrying a content id, a content URL and an ONewsScenario for one news body.
 */
package com.cmcm.onews.event;

import com.cmcm.onews.model.ONewsScenario;

public class NewsBodyEvent extends BaseEvent {
    /**
     * The empty-string defaults hold only until the constructor runs, and it stores whatever it is
     * given.
     */
    private String contentId = "";
    private String contentUrl = "";
    private ONewsScenario scenario;
    public NewsBodyEvent(String contentId, String contentUrl, ONewsScenario scenario) {
        this.contentId = contentId;
        this.scenario = scenario;
        this.contentUrl = contentUrl;
    }

    public String getContentId() {
        return this.contentId;
    }

    public ONewsScenario getScenario() {
        return this.scenario;
    }

    public String getContentUrl(){
		return this.contentUrl;
	}

    @Override
    public String toString() {
        // Logs the timings, id and URL, then the scenario's hex value, so the scenario must be
        // non-null when it is logged.
        return String.format("EventNewsBody %s %s %s-> %s", super.toString(), contentId, contentUrl, scenario.getHexValue());
    }
}
