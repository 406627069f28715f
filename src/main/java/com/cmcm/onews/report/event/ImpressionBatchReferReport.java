/*
 * Builds a batch of impression events (act "1") for news items shown after a referring content id,
 * with one event per item not yet recorded in KeyCache. The upack comes from the scenario's stored
 * header. Every event shares one scenario, one event time and one refer object, and each reported
 * content id is added to KeyCache so later batches skip it.
 */
package com.cmcm.onews.report.event;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.cache.KeyCache;
import com.cmcm.onews.network.ApiClient;
import com.cmcm.onews.storage.NewsDbManager;
import com.google.gson.JsonObject;

import java.util.List;

public class ImpressionBatchReferReport extends BaseEventReport {

  public ImpressionBatchReferReport(List<NewsItem> newsItems, ONewsScenario scenario,
      String referId) throws Exception {
    // add upack;
    NewsDbManager newsDbManager = NewsDbManager.getInstance();
    String uPack = newsDbManager.queryHeader(scenario).getUpack();
    // add common params
    addCommonParams();
    // add upack
    addUserPack(uPack);
    // add refer
    int newsSize = newsItems.size();
    // One timestamp serves the whole batch, so all impressions built together carry the same event
    // time.
    String eventTime = "" + System.currentTimeMillis();
    JsonObject refer = new JsonObject();
    refer.addProperty("type", "contentid");
    refer.addProperty("id", referId);
    for (int i = 0; i < newsSize; i++) {
      NewsItem item = newsItems.get(i);
      String contentId = item.getContentId();
      //  只上报一次 impression
      if (KeyCache.containsKey(contentId)){
        continue;
      }
      // add event params
      JsonObject event = new JsonObject();
      event.addProperty("act", "1");
      event.addProperty("scenario", scenario.getHexWithPrefix());
      event.addProperty("contentid", contentId);
      event.addProperty("eventtime", eventTime);
      event.addProperty("ctype", item.getCtype());
      event.addProperty("cpack", item.getCpack());
      event.addProperty("display", item.getDisplay());
      event.addProperty("servertime", item.getServerTime());
      event.add("refer", refer);
      events.add(event);

      // The key is recorded while the report is built, before any flush or send. A repeated id
      // later in the same list is therefore skipped too, and a later batch skips it even if this
      // report is never flushed.
      KeyCache.addKey(contentId);
    }
  }

  @Override
  void send() {
    ApiClient.getService().report(params).enqueue(callback);
  }
}
