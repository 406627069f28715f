/*
 * Builds a single click event (act "2") for one news item, like ContentClickReferReport but
 * without a refer object. The upack is read from the stored header of the given scenario instead
 * of being passed in.
 */
package com.cmcm.onews.report.event;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.network.ApiClient;
import com.cmcm.onews.storage.NewsDbManager;
import com.google.gson.JsonObject;

public class ContentClickReport extends BaseEventReport {

  public ContentClickReport(ONewsScenario newsScenario, NewsItem newsItem) throws Exception {

    NewsDbManager newsDbManager = NewsDbManager.getInstance();
    // add upack;
    String uPack = newsDbManager.queryHeader(newsScenario).getUpack();
    // add common params
    addCommonParams();
    // add upack
    addUserPack(uPack);

    // add event params
    JsonObject event = new JsonObject();
    event.addProperty("act", "2");
    event.addProperty("scenario", newsScenario.getHexWithPrefix());
    event.addProperty("contentid", newsItem.getContentId());
    event.addProperty("cpack", newsItem.getCpack());
    event.addProperty("eventtime", "" + System.currentTimeMillis());
    event.addProperty("ctype", newsItem.getCtype());
    event.addProperty("servertime", newsItem.getServerTime());

    // Exactly one event is added, so flush on this report always reaches send.
    events.add(event);
  }

  @Override
  void send() {
    ApiClient.getService().report(params).enqueue(callback);
  }
}
