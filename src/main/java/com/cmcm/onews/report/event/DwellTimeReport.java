/*
 * Builds one scenario dwell event (act "3") from caller-supplied strings, so scenario, dwell time
 * and event time are sent exactly as passed. ScenarioDwellReport, by contrast, formats the
 * scenario and stamps the current time itself.
 */
package com.cmcm.onews.report.event;

import com.cmcm.onews.network.ApiClient;
import com.google.gson.JsonObject;

public class DwellTimeReport extends BaseEventReport {

  public DwellTimeReport(String scenario, String dwellTime, String eventTime,String uPack)
      throws Exception {
    // add common params
    addCommonParams();
    // add upack
    addUserPack(uPack);
    // add event params
    JsonObject event = new JsonObject();
    event.addProperty("act", "3");
    event.addProperty("scenario", scenario);
    event.addProperty("dwelltime", dwellTime);
    event.addProperty("eventtime", eventTime);
    events.add(event);

  }

  @Override
  void send() {
    ApiClient.getService().report(params).enqueue(callback);
  }
}
