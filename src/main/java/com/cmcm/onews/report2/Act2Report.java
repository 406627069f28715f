/*
 * Report for the newsindia_act2 event with one int field, source, which setDefaults sets to 0.
 */
package com.cmcm.onews.report2;

public class Act2Report extends ReportBase {

  public Act2Report() {
    super("newsindia_act2");
  }

  @Override
  public void setDefaults() {
    setSource(0);
  }

  public Act2Report setSource(int source) {
    putInt("source", source);
    return this;
  }

}
