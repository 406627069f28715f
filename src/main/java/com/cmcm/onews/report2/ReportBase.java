/*
 * Shared base for most reports. prepare passes the report to the SDK's registered dependence
 * through prepareReport, and does nothing when none is set.
 */
package com.cmcm.onews.report2;

import com.cm.report.RequestInfo;
import com.cmcm.onews.sdk.ONewsSdk;

public class ReportBase extends RequestInfo {

  public ReportBase(String bean) {
    super(bean);
  }

  @Override
  public void prepare() {
    if(ONewsSdk.INSTANCE.getDependence() != null){
      ONewsSdk.INSTANCE.getDependence().prepareReport(
          this);
    }
  }
}
