/*
 * Builds a news item whose default scenario, override scenario and push info are set at
 * construction; create then fills it from a model item through populate, so its layout and fields
 * match createFromData.
 */
package com.cm.olympic.news;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.event2.ReferInfo;

/**
 * 用于频道透传
 */
public class ScenarioNewsItem extends NewsItem {

	public ScenarioNewsItem(ONewsScenario scenario,ONewsScenario scenarioOverride,ReferInfo pushInfo) {
		super(scenario);
		super.setPushInfo(pushInfo);
		super.setOverrideScenario(scenarioOverride);
	}
	
	public static ScenarioNewsItem create(com.cmcm.onews.model.NewsItem newsData,ONewsScenario scenario,ONewsScenario scenarioOverride,ReferInfo pusInfo){
		ScenarioNewsItem item = new ScenarioNewsItem(scenario,scenarioOverride,pusInfo);
		NewsItem.populate(newsData, item);
		return item;
	}

}
