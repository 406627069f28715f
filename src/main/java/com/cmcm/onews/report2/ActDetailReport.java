/*
 * Report for newsindia_actdetail with a single source int defaulted to 0; the constructor also
 * runs the inherited init().
 */
package com.cmcm.onews.report2;

public class ActDetailReport extends ReportBase {

  public ActDetailReport() {
    super("newsindia_actdetail");
    init();
  }

  @Override
  public void setDefaults() {
    setSource(0);
  }

  public ActDetailReport setSource(int source) {
    putInt("source", source);
    return this;
  }

}
