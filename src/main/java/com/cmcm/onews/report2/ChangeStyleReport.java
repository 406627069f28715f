/*
 * Report for newsindia_changestyle with three int fields, feature, view and click, all 0 by
 * default. It extends RequestInfo directly but repeats ReportBase's prepare.
 */
package com.cmcm.onews.report2;

import com.cm.report.RequestInfo;
import com.cmcm.onews.sdk.ONewsSdk;

public class ChangeStyleReport extends RequestInfo {
  public ChangeStyleReport() {
    super("newsindia_changestyle");
  }

  @Override
  public void prepare() {
    // The dependence is optional, and with none registered prepare does nothing.
    if(ONewsSdk.INSTANCE.getDependence() != null){
      ONewsSdk.INSTANCE.getDependence().prepareReport(this);
    }
  }

  @Override
  public void setDefaults() {
    setFeature(0);
    setView(0);
    setClick(0);
  }

  public ChangeStyleReport setFeature(int feature) {
    putInt("feature", feature);
    return this;
  }

  public ChangeStyleReport setView(int view) {
    putInt("view", view);
    return this;
  }

  public ChangeStyleReport setClick(int click) {
    putInt("click", click);
    return this;
  }

}
