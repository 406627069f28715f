/*
 * Holder for a detail page's request. The scenario is fixed at construction; the other fields
 * start as null and are set one by one before use. Only the scenario and the content id are read
 * back, and DetailPageController uses them to load the album.
 */
package com.cm.olympic.data;

import com.cmcm.onews.model.ONewsScenario;

/**
 * What a detail page shows: the news of one content id in a scenario, with its display type and
 * tab ids.
 */
public class DetailRequest {

    public enum PageType {
        picDetail // 图集类型
    }

    private final ONewsScenario scenario;
    private String displayType;
    private String contentId;
    private String tabId;
    private String subTabId;

    public DetailRequest(ONewsScenario scenario) {
        this.scenario = scenario;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    public void setSubTabId(String subTabId) {
        this.subTabId = subTabId;
    }
}
