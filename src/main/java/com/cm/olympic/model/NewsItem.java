package com.cm.olympic.model;

import com.cmcm.onews.model.ONewsScenario;

/**
 * The article a detail page shows: its scenario, content id, type and flags.
 */
public class NewsItem {

    public enum ViewType {
        picDetail
    }

    private final ONewsScenario scenario;
    private String type;
    private String contentId;
    private String displayFlags;
    private String contentFlags;

    public NewsItem(ONewsScenario scenario) {
        this.scenario = scenario;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDisplayFlags(String displayFlags) {
        this.displayFlags = displayFlags;
    }

    public void setContentFlags(String contentFlags) {
        this.contentFlags = contentFlags;
    }
}
