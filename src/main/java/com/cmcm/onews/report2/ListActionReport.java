/*
 * Report for newsindia_listaction with two int fields, listid and action, both 0 by default; each
 * setter returns this for chaining.
 */
package com.cmcm.onews.report2;

public class ListActionReport extends ReportBase {

  public ListActionReport() {
    super("newsindia_listaction");
  }

  @Override
  public void setDefaults() {
    setListId(0);
    setAction(0);
  }

  public ListActionReport setListId(int listId) {
    putInt("listid", listId);
    return this;
  }

  public ListActionReport setAction(int action) {
    putInt("action", action);
    return this;
  }

}
