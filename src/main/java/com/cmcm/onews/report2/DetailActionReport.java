/*
 * Report for newsindia_detailaction with an int action and a string newsid. setDefaults gives them
 * 0 and an empty string, and the setters chain by returning this.
 */
package com.cmcm.onews.report2;

public class DetailActionReport extends ReportBase {

  public DetailActionReport() {
    super("newsindia_detailaction");
  }

  @Override
  public void setDefaults() {
    setAction(0);
    setNewsId("");
  }

  public DetailActionReport setAction(int action) {
    putInt("action", action);
    return this;
  }

  public DetailActionReport setNewsId(String newsid){
    putString("newsid", newsid);
    return this;
  }

}
