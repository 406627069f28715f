/*
 * Report for newsindia_img_trace holding an image request's url, HTTP status, response time and
 * data size under the keys url, httpcode, rtime and dsize; setDefaults sets them to an empty
 * string or 0.
 */
package com.cmcm.onews.report2;

public class ImageTraceReport extends ReportBase {

  public ImageTraceReport() {
    super("newsindia_img_trace");
  }

  @Override
  public void setDefaults() {
    setUrl("");
    setHttpCode(0);
    setResponseTime(0);
    setDataSize(0);
  }

  public ImageTraceReport setUrl(String url) {
    putString("url", url);
    return this;
  }

  public ImageTraceReport setHttpCode(int httpCode) {
    putInt("httpcode", httpCode);
    return this;
  }

  public ImageTraceReport setResponseTime(int responseTime) {
    putInt("rtime", responseTime);
    return this;
  }

  public ImageTraceReport setDataSize(int dataSize) {
    putInt("dsize", dataSize);
    return this;
  }

}
