/*
 * Builds one scenario dwell event (act "3") for an ONewsScenario. It reads the upack from that
 * scenario's stored header and stamps the current time, so callers pass only the scenario and a
 * dwell time string.
 */
package com.cmcm.onews.report.event;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.network.ApiClient;
import com.cmcm.onews.storage.NewsDbManager;
import com.google.gson.JsonObject;

public class ScenarioDwellReport extends BaseEventReport {

  public ScenarioDwellReport(ONewsScenario scenario, String dwellTime) throws Exception {
    NewsDbManager newsDbManager = NewsDbManager.getInstance();
    // add upack;
    String uPack = newsDbManager.queryHeader(scenario).getUpack();
    // add common params
    addCommonParams();
    // add upack
    addUserPack(uPack);
    // add event param
    JsonObject event = new JsonObject();
    event.addProperty("act", "3");
    // Unlike DwellTimeReport, the scenario string is produced here by getHexWithPrefix.
    event.addProperty("scenario", scenario.getHexWithPrefix());
    event.addProperty("dwelltime", dwellTime);
    event.addProperty("eventtime", "" + System.currentTimeMillis());

    events.add(event);
  }

  @Override
  void send() {
    ApiClient.getService().report(params).enqueue(callback);
  }
}
