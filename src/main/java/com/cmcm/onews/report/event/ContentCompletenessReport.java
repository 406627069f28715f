/*
 * Builds one read-completeness event (act "5") for a news item. It carries the dwell time and a
 * completeness percentage as strings, alongside the caller-supplied upack.
 */
package com.cmcm.onews.report.event;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.network.ApiClient;
import com.google.gson.JsonObject;

public class ContentCompletenessReport extends BaseEventReport {

  public ContentCompletenessReport(ONewsScenario scenario, NewsItem newsItem, String dwelltime ,
      String uPack, int completeness) throws Exception {
    // Caps completeness at 100, so 130 is sent as "100" and 57 as "57". Values below zero are left
    // unchanged.
    if (completeness >= 100) {
      completeness = 100;
    }
    String completenessStr = "" + completeness;
    // add common params
    addCommonParams();
    // add upack
    addUserPack(uPack);

    // add event params
    JsonObject event = new JsonObject();
    event.addProperty("act", "5");
    event.addProperty("scenario", scenario.getHexWithPrefix());
    event.addProperty("contentid", newsItem.getContentId());
    event.addProperty("display", newsItem.getDisplay());
    event.addProperty("ctype", newsItem.getCtype());
    event.addProperty("completeness", completenessStr);
    event.addProperty("dwelltime", dwelltime);
    event.addProperty("eventtime", "" + System.currentTimeMillis());

    events.add(event);
  }

  @Override
  void send() {
    ApiClient.getService().report(params).enqueue(callback);
  }
}
