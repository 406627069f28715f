/*
 * Report for newsindia_newsaction describing one news item in a list: list id, news id, position,
 * click, source, text-only flag, view time, feature and ctype. Setters chain by returning this.
 */
package com.cmcm.onews.report2;

public class NewsActionReport extends ReportBase {

  public NewsActionReport() {
    super("newsindia_newsaction");
  }

  @Override
  public void setDefaults() {
    // Resets all nine keys so every field has a value even when a caller sets only a few; a new
    // setter needs a matching line here.
    setListId(0);
    setNewsId("");
    setPos(0);
    setClick(0);
    setSource(0);
    setTextOnly(0);
    setViewTime(0);
    setFeature(0);
    setCType(0);
  }

  public NewsActionReport setListId(int listId) {
    putInt("listid", listId);
    return this;
  }

  public NewsActionReport setNewsId(String newsId) {
    putString("newsid", newsId);
    return this;
  }

  public NewsActionReport setPos(int pos) {
    putInt("pos", pos);
    return this;
  }

  public NewsActionReport setClick(int click) {
    putInt("click", click);
    return this;
  }

  public NewsActionReport setSource(int source) {
    putInt("source", source);
    return this;
  }

  public NewsActionReport setTextOnly(int textOnly) {
    putInt("textonly", textOnly);
    return this;
  }

  public NewsActionReport setViewTime(int viewTime) {
    putInt("viewtime", viewTime);
    return this;
  }

  public NewsActionReport setFeature(int feature) {
    putInt("feature", feature);
    return this;
  }

  public NewsActionReport setCType(int cType) {
    putInt("ctype", cType);
    return this;
  }

}
