/*
 * Builds the newsindia_articletime report. setDefaults zeroes every int field and empties newsid,
 * and each chainable setter writes one key, so callers override only the fields they know.
 */
package com.cmcm.onews.report2;

public class ArticleTimeReport extends ReportBase {

  public ArticleTimeReport() {
    super("newsindia_articletime");
  }

  @Override
  public void setDefaults() {
    setNewsId("");
    setListId(0);
    setComplete(0);
    setShare(0);
    setSource(0);
    setDuration(0);
    setNetwork(0);
  }

  public ArticleTimeReport setNewsId(String newsId) {
    putString("newsid", newsId);
    return this;
  }

  public ArticleTimeReport setListId(int listId) {
    putInt("listid", listId);
    return this;
  }

  public ArticleTimeReport setComplete(int complete) {
    putInt("complete", complete);
    return this;
  }

  public ArticleTimeReport setShare(int share) {
    putInt("share", share);
    return this;
  }

  public ArticleTimeReport setSource(int source) {
    putInt("source", source);
    return this;
  }

  public ArticleTimeReport setDuration(int duration) {
    putInt("duration", duration);
    return this;
  }

  // maps the network state code to the reported value
  public ArticleTimeReport setNetwork(int value) {
    // Codes 100, 101 and 102 become 1, 2 and 4, and any other value, including the 0 from
    // setDefaults, becomes 0; for example setNetwork(101) stores network=2.
    if(value == 100){
      putInt("network", 1);
    } else if(value == 101){
      putInt("network", 2);
    } else if(value == 102){
      putInt("network", 4);
    } else{
      putInt("network", 0);
    }
    return this;
  }
}
