/*
 * Builds a single click event (act "2") for one news item, tagged with a refer object naming the
 * content id it was reached from. The caller supplies the upack string rather than it being read
 * from storage.
 */
package com.cmcm.onews.report.event;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.network.ApiClient;
import com.google.gson.JsonObject;

public class ContentClickReferReport extends BaseEventReport {

  public ContentClickReferReport(ONewsScenario newsScenario, NewsItem newsItem, String referId,
      String uPack) throws Exception {
    // add common params
    addCommonParams();
    // add upack;
    addUserPack(uPack);

    // add event params
    JsonObject event = new JsonObject();
    JsonObject refer = new JsonObject();
    // add refer params
    refer.addProperty("type", "contentid");
    refer.addProperty("id", referId);
    // add event params
    event.addProperty("act", "2");
    event.addProperty("scenario", newsScenario.getHexWithPrefix());
    event.addProperty("contentid", newsItem.getContentId());
    event.addProperty("cpack", newsItem.getCpack());
    // Event time is the current wall-clock time in milliseconds, sent as a string.
    event.addProperty("eventtime", "" + System.currentTimeMillis());
    event.addProperty("ctype", newsItem.getCtype());
    event.addProperty("servertime", newsItem.getServerTime());
    event.add("refer", refer);
    events.add(event);
  }

  @Override
  void send() {
    ApiClient.getService().report(params).enqueue(callback);
  }
}
