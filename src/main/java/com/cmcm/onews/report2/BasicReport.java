/*
 * RequestInfo with a caller-named bean and an empty prepare, so no SDK dependence hook runs.
 */
package com.cmcm.onews.report2;

import com.cm.report.RequestInfo;

public class BasicReport extends RequestInfo {

  public BasicReport(String bean) {
    super(bean);
  }

  @Override
  public void prepare() {
  }

}
