/*
 * Builds one scenario event (act "10") holding only the scenario and event time strings passed in,
 * plus the caller-supplied upack and the common parameters.
 */
package com.cmcm.onews.report.event;

import com.cmcm.onews.network.ApiClient;
import com.google.gson.JsonObject;

public class ScenarioEventReport extends BaseEventReport {

  public ScenarioEventReport(String scenario, String eventtime,String upack)
      throws Exception {
    // add common params
    addCommonParams();
    // add upack
    addUserPack(upack);
    // add event params
    JsonObject event = new JsonObject();
    event.addProperty("act", "10");
    event.addProperty("scenario", scenario);
    event.addProperty("eventtime", eventtime);

    events.add(event);
  }

  @Override
  void send() {
    ApiClient.getService().report(params).enqueue(callback);
  }
}
