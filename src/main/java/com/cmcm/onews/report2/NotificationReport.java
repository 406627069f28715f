/*
 * Report for newsindia_notification with a string newsid and two ints, action and clicktime. It
 * extends RequestInfo directly, repeats ReportBase's prepare and runs the inherited init() from
 * its constructor.
 */
package com.cmcm.onews.report2;

import com.cm.report.RequestInfo;
import com.cmcm.onews.sdk.ONewsSdk;

public class NotificationReport extends RequestInfo {
  public NotificationReport() {
    super("newsindia_notification");
    init();
  }

  @Override
  public void prepare() {
    // With no dependence registered, prepare leaves the report unchanged.
    if(ONewsSdk.INSTANCE.getDependence() != null){
      ONewsSdk.INSTANCE.getDependence().prepareReport(this);
    }
  }

  @Override
  public void setDefaults() {
    setNewsId("");
    setAction(0);
    setClickTime(0);
  }

  public NotificationReport setNewsId(String newsId) {
    putString("newsid", newsId);
    return this;
  }

  public NotificationReport setAction(int action) {
    putInt("action", action);
    return this;
  }

  public NotificationReport setClickTime(int clickTime) {
    putInt("clicktime", clickTime);
    return this;
  }

}
