/*
 * Report for newsindia_readnum with three int fields, readnum, view and source, all 0 by default.
 * It extends RequestInfo directly, repeats ReportBase's prepare and calls init() in its
 * constructor.
 */
package com.cmcm.onews.report2;

import com.cm.report.RequestInfo;
import com.cmcm.onews.sdk.ONewsSdk;

public class ReadNumReport extends RequestInfo {
  public ReadNumReport() {
    super("newsindia_readnum");
    init();
  }

  @Override
  public void prepare() {
    if(ONewsSdk.INSTANCE.getDependence() != null){
      ONewsSdk.INSTANCE.getDependence().prepareReport(this);
    }
  }

  @Override
  public void setDefaults() {
    setReadNum(0);
    setView(0);
    setSource(0);
  }

  public ReadNumReport setReadNum(int readNum) {
    putInt("readnum", readNum);
    return this;
  }

  public ReadNumReport setView(int view) {
    putInt("view", view);
    return this;
  }

  public ReadNumReport setSource(int source) {
    putInt("source", source);
    return this;
  }

}
