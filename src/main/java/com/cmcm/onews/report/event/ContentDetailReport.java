/*
 * Builds one detail-view event (act "4") for a news item with dwell time, display and cpack. It
 * also adds a refer object naming the content id that led to it. Both upack and dwell time come
 * from the caller.
 */
package com.cmcm.onews.report.event;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.network.ApiClient;
import com.google.gson.JsonObject;

public class ContentDetailReport extends BaseEventReport {

  public ContentDetailReport(ONewsScenario scenario,
      NewsItem newsItem, String referId,String upack,String dwellTime) throws Exception {
    // add common params
    addCommonParams();
    // add upack
    addUserPack(upack);
    // add event params
    JsonObject event = new JsonObject();
    JsonObject refer = new JsonObject();
    // add refer params
    refer.addProperty("type", "contentid");
    refer.addProperty("id", referId);
    // add event params
    event.addProperty("act", "4");
    event.addProperty("scenario", scenario.getHexWithPrefix());
    event.addProperty("contentid", newsItem.getContentId());
    event.addProperty("cpack", newsItem.getCpack());
    event.addProperty("ctype", newsItem.getCtype());
    event.addProperty("eventtime", "" + System.currentTimeMillis());
    // dwellTime is passed through exactly as given, with no parsing or range check.
    event.addProperty("dwelltime", dwellTime);
    event.addProperty("display", newsItem.getDisplay());
    event.add("refer", refer);

    events.add(event);
  }

  @Override
  void send() {
    ApiClient.getService().report(params).enqueue(callback);
  }
}
