/*
 * BasicReport under another name, with the same caller-supplied bean and the same no-op prepare.
 */
package com.cmcm.onews.report2;

public class LiteReport extends BasicReport {
  public LiteReport(String bean) {
    super(bean);
  }
}
