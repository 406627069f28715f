/*
 * Process-wide counter for reporting with four de-duplicated id lists and a running integer total.
 * The lists hold read and viewed news ids and read and viewed source ids. Callers add ids, read
 * the list sizes as counts, and call reset to start counting afresh; an id added twice counts once
 * until reset.
 */
package com.cmcm.onews.report2;

import com.cmcm.onews.sdk.SdkLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 埋点辅助类
 */
public class ReportCounter {
  private static ReportCounter instance;
  /**
   * Each list is wrapped with Collections.synchronizedList, so each single add, contains or size
   * call locks that list.
   */
  private List<String> readIds = Collections.synchronizedList(new ArrayList<String>());
  private List<String> viewIds = Collections.synchronizedList(new ArrayList<String>());

  private List<String> readSourceIds = Collections.synchronizedList(new ArrayList<String>());
  private List<String> viewSourceIds = Collections.synchronizedList(new ArrayList<String>());

  private volatile int count = 0;

  private ReportCounter() {
  }

  public static ReportCounter getInstance() {
    // Lazy singleton with double-checked locking: the lock is taken only while instance is still
    // null.
    if(instance == null) {
      synchronized(ReportCounter.class) {
        if(instance == null) {
          instance = new ReportCounter();
        }
      }
    }
    return instance;
  }

  public void addView(String newsid) {
    if (SdkLog.DEBUG) {
      SdkLog.logReport("addView " + newsid );
    }
    // A linear contains check keeps each id once; for example addView("a") twice leaves
    // getViewCount at 1.
    if(!viewIds.contains(newsid)) {
      viewIds.add(newsid);
    }
  }


  public void addRead(String newsid) {
    if (SdkLog.DEBUG) {
      SdkLog.logReport("addRead " + newsid );
    }
    if(!readIds.contains(newsid)) {
      readIds.add(newsid);
    }
  }

  public int getReadCount() {
    return readIds.size();
  }
  public int getViewCount() {
    return viewIds.size()  ;
  }

  public void addViewSource(String id) {
    if (SdkLog.DEBUG) {
      SdkLog.logReport("addViewSource " + id );
    }
    if(!viewSourceIds.contains(id)) {
      viewSourceIds.add(id);
    }
  }


  public void addReadSource(String id) {
    if (SdkLog.DEBUG) {
      SdkLog.logReport("addReadSource " + id );
    }
    if(!readSourceIds.contains(id)) {
      readSourceIds.add(id);
    }
  }
  public int getReadSourceCount() {
    return readSourceIds.size();
  }
  public int getViewSourceCount() {
    return viewSourceIds.size()  ;
  }

  public void addCount(int temp) {
    // Unlike the id lists, count accepts repeats and negative values; for example addCount(3) then
    // addCount(-1) gives 2.
    count += temp ;
  }
  public int getCount() {
    return count ;
  }


  // clears all collected ids and the count
  public void reset() {
    readIds.clear();
    viewIds.clear();
    viewSourceIds.clear();
    readSourceIds.clear();
    count = 0;
  }
}
