/*
 * Collects durations in five static lists, one per type number (2, 4, 5, 6 and 7). A flush method
 * sums one list, divides the total by 1000 and passes the result to StatsReporter.reportCodeLevel
 * with the type as a byte and a constant 1, then empties the list. Every add and flush method is
 * static synchronized, so they all share the class lock. A duration added between two flushes of
 * the same type is reported exactly once, by the next flush.
 */
package com.cmcm.cmnews.commonlibrary;

import java.util.ArrayList;
import java.util.List;

public class DurationReporter {
  private DurationReporter() {}

  /**
   * These fields are package-private and non-final, so code in the same package can replace any
   * list or set it to null. Each add and flush method checks for null and then does nothing.
   */
  static List<Long> typeTwoDurations = new ArrayList<>(4);
  static List<Long> typeFourDurations = new ArrayList<>(4);
  static List<Long> typeFiveDurations = new ArrayList<>(4);
  static List<Long> typeSixDurations = new ArrayList<>(4);
  static List<Long> typeSevenDurations = new ArrayList<>(4);

  /**
   * The primitive argument is boxed here, so no element added through these methods is null.
   */
  public static synchronized void addTypeTwoDuration(long duration) {
    if (typeTwoDurations != null) {
      typeTwoDurations.add(duration);
    }
  }

  public static synchronized void addTypeFourDuration(long duration) {
    if (typeFourDurations != null) {
      typeFourDurations.add(duration);
    }
  }

  public static synchronized void addTypeFiveDuration(long duration) {
    if (typeFiveDurations != null) {
      typeFiveDurations.add(duration);
    }
  }

  public static synchronized void addTypeSixDuration(long duration) {
    if (typeSixDurations != null) {
      typeSixDurations.add(duration);
    }
  }

  public static synchronized void addTypeSevenDuration(long duration) {
    if (typeSevenDurations != null) {
      typeSevenDurations.add(duration);
    }
  }

  /**
   * Example: entries 1500 and 2700 sum to 4200, and 4200 / 1000 reports 4 with type 7, dropping
   * the remainder of 200. A zero sum skips the report, but the list is still cleared. The sum is
   * kept as a long and is only narrowed to int after the division.
   */
  public static synchronized void flushTypeSeven() {
    if (typeSevenDurations == null || typeSevenDurations.isEmpty()) {
      return;
    }
    long sevenTime = 0;
    for (Long ms : typeSevenDurations) {
      sevenTime += ms;
    }
    if (sevenTime != 0) {
      StatsReporter.getInstance().reportCodeLevel((int) (sevenTime / 1000), (byte) 7,
                                                  (byte) 1);
    }
    typeSevenDurations.clear();
  }

  public static synchronized void flushTypeSix() {
    if (typeSixDurations == null || typeSixDurations.isEmpty()) {
      return;
    }
    long sixTime = 0;
    for (Long ms : typeSixDurations) {
      sixTime += ms;
    }
    if (sixTime != 0) {
      StatsReporter.getInstance().reportCodeLevel((int) (sixTime / 1000), (byte) 6,
                                                  (byte) 1);
    }
    typeSixDurations.clear();
  }

  public static synchronized void flushTypeTwo() {
    if (typeTwoDurations == null || typeTwoDurations.isEmpty()) {
      return;
    }
    long myTime = 0;
    for (Long ms : typeTwoDurations) {
      myTime += ms;
    }
    if (myTime != 0) {
      StatsReporter.getInstance().reportCodeLevel((int) (myTime / 1000), (byte) 2,
                                                  (byte) 1);
    }
    typeTwoDurations.clear();
  }

  public static synchronized void flushTypeFour() {
    if (typeFourDurations == null || typeFourDurations.isEmpty()) {
      return;
    }
    long time = 0;
    for (Long ms : typeFourDurations) {
      time += ms;
    }
    if (time != 0) {
      StatsReporter.getInstance().reportCodeLevel((int) (time / 1000), (byte) 4,
                                                  (byte) 1);
    }
    typeFourDurations.clear();
  }

  public static synchronized void flushTypeFive() {
    if (typeFiveDurations == null || typeFiveDurations.isEmpty()) {
      return;
    }
    long time = 0;
    for (Long ms : typeFiveDurations) {
      time += ms;
    }
    if (time != 0) {
      StatsReporter.getInstance().reportCodeLevel((int) (time / 1000), (byte) 5,
                                                  (byte) 1);
    }
    typeFiveDurations.clear();
  }
}
