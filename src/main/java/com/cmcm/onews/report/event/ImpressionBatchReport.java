/*
 * Builds a batch of impression events (act "1"), one per news item whose content id is not yet in
 * KeyCache, each tagged with its own scenario from a parallel list. The upack is read from the
 * stored header of backupScenario. Each reported id is added to KeyCache, so any later batch skips
 * it.
 */
package com.cmcm.onews.report.event;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.cache.KeyCache;
import com.cmcm.onews.network.ApiClient;
import com.cmcm.onews.storage.NewsDbManager;
import com.google.gson.JsonObject;

import java.util.List;

public class ImpressionBatchReport extends BaseEventReport {

  public ImpressionBatchReport(List<NewsItem> newsItems, List<ONewsScenario> scenarios,
      ONewsScenario backupScenario) throws Exception {
    NewsDbManager newsDbManager = NewsDbManager.getInstance();
    // add upack;
    String uPack = newsDbManager.queryHeader(backupScenario).getUpack();
    // add common params
    addCommonParams();
    // add upack
    addUserPack(uPack);

    int newsSize = newsItems.size();
    String eventTime = "" + System.currentTimeMillis();
    for (int i = 0; i < newsSize; i++) {
      NewsItem item = newsItems.get(i);
      String contentId = item.getContentId();
      //  只上报一次 impression
      if (KeyCache.containsKey(contentId)){
        continue;
      }
      // add event params
      ONewsScenario oneScenario = scenarios.get(i);
      JsonObject event = new JsonObject();
      event.addProperty("act", "1");
      event.addProperty("scenario", oneScenario.getHexWithPrefix());
      event.addProperty("contentid", item.getContentId());
      event.addProperty("eventtime", eventTime);
      event.addProperty("ctype", item.getCtype());
      event.addProperty("cpack", item.getCpack());
      event.addProperty("display", item.getDisplay());
      event.addProperty("servertime", item.getServerTime());
      events.add(event);

      KeyCache.addKey(contentId);
    }
  }

  @Override
  void send() {
    ApiClient.getService().report(params).enqueue(callback);
  }
}
