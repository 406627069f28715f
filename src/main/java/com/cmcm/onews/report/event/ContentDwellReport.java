/*
 * Builds one dwell event (act "4", the same code ContentDetailReport uses) for a news item. It
 * carries dwell time and display but no cpack or refer, with the upack supplied by the caller.
 */
package com.cmcm.onews.report.event;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.network.ApiClient;
import com.google.gson.JsonObject;

public class ContentDwellReport extends BaseEventReport {

  public ContentDwellReport(ONewsScenario scenario, NewsItem item, String dwelltime, String uPack)
      throws Exception {
    // add common params
    addCommonParams();
    // add upack
    addUserPack(uPack);

    // add event params
    JsonObject event = new JsonObject();
    event.addProperty("act", "4");
    event.addProperty("scenario", scenario.getHexWithPrefix());
    event.addProperty("contentid", item.getContentId());
    event.addProperty("display", item.getDisplay());
    event.addProperty("ctype", item.getCtype());
    event.addProperty("dwelltime", dwelltime);
    // Event time is taken when the report is constructed, not when it is flushed.
    event.addProperty("eventtime", "" + System.currentTimeMillis());

    events.add(event);
  }

  @Override
  void send() {
    ApiClient.getService().report(params).enqueue(callback);
  }
}
