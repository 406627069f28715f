/*
 * Lazily created singleton that hands each kind of event report to its own report overload, and
 * each overload just calls flush on it, so a report is sent only when it holds at least one event.
 * Callers build a report, whose constructor gathers its parameters and events, and then pass it
 * here. The overload is chosen by the argument's static type.
 */
package com.cmcm.onews.report;

import com.cmcm.onews.report.event.ContentClickReferReport;
import com.cmcm.onews.report.event.ContentClickReport;
import com.cmcm.onews.report.event.ContentCompletenessReport;
import com.cmcm.onews.report.event.ContentDetailReport;
import com.cmcm.onews.report.event.ContentDwellReport;
import com.cmcm.onews.report.event.DwellTimeReport;
import com.cmcm.onews.report.event.ImpressionBatchReferReport;
import com.cmcm.onews.report.event.ImpressionBatchReport;
import com.cmcm.onews.report.event.ScenarioDwellReport;
import com.cmcm.onews.report.event.ScenarioEventReport;

public class ReportDispatcher {

  private ReportDispatcher() {

  }

  public static ReportDispatcher getInstance() {
    return InstanceHolder.instance;
  }

  public void report(DwellTimeReport report) {
    report.flush();
  }

  public void report(ScenarioEventReport report) {
    report.flush();
  }

  public void report(ImpressionBatchReport report) {
    report.flush();
  }

  public void report(ContentClickReport contentClickEvent) {
    contentClickEvent.flush();
  }

  public void report(ScenarioDwellReport scenarioDwellEvent) {
    scenarioDwellEvent.flush();
  }

  public void report(ContentClickReferReport event) {
    event.flush();
  }

  public void report(ContentDetailReport event) {
    event.flush();
  }

  public void report(ContentDwellReport event) {
    event.flush();
  }

  public void report(ContentCompletenessReport event) {
    event.flush();
  }

  public void report(ImpressionBatchReferReport event){
    event.flush();
  }

  /**
   * Holder idiom: the JVM initializes this class, and so creates the single instance, only on the
   * first getInstance call.
   */
  static class InstanceHolder {
    static ReportDispatcher instance = new ReportDispatcher();
  }
}
