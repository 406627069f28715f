/*
 * Callback interface that reports a task type for a news item within a scenario.
 */
package com.cmcm.onews.report2;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

public interface ReportDependence {
  public void report(long taskType, NewsItem news, ONewsScenario scenario);

}
