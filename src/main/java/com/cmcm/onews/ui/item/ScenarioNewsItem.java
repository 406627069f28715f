/*
 * Binds a list row to one model NewsItem and one ONewsScenario, both fixed at construction and
 * read by subclasses and reporters through the getters.
 */
package com.cmcm.onews.ui.item;

import com.cmcm.onews.model.ONewsScenario;

public abstract class ScenarioNewsItem extends NewsItem {
    
    private final com.cmcm.onews.model.NewsItem model;
    private final ONewsScenario scenario;

    public ScenarioNewsItem(com.cmcm.onews.model.NewsItem model, ONewsScenario scenario) {
        this.model = model;
        this.scenario = scenario;
    }

    public com.cmcm.onews.model.NewsItem getModel() {
        return model;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }
}
