/*
 * Tracks activities in one static, insertion-ordered list shared by all callers: push appends,
 * remove drops an entry, and the finish methods call finish() on entries from the newest end.
 * Finishing does not take entries out of the list, so it stays populated until remove or clear
 * runs. logActivities and size read the same list.
 */
package com.dordetra.sdk.support;

import android.app.Activity;

import com.dordetra.sdk.utils.DebugLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ActivityStack {

    /**
     * Index 0 is the oldest pushed activity and the last index is the newest; duplicates are kept
     * because push does not check.
     */
    private static List<Activity> activities = new LinkedList<Activity>();

    public static void push(Activity activity) {
        activities.add(activity);
    }

    /**
     * Removes only the first matching entry, so an activity pushed twice needs two calls; an
     * activity not in the list is ignored.
     */
    public static void remove(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * Calls finish() on every entry; for an empty list both loops run zero times, and the entries
     * remain in the list afterwards.
     */
    public static void finishAll() {
        ArrayList<Integer> offsets = new ArrayList<>();

        // Offsets are collected from the top down, so the second loop finishes the newest first.
        for (int offset = activities.size() - 1; offset > -1; offset--) {
            Activity activity = activities.get(offset);
            offsets.add(offset);
        }

        for (Integer offset : offsets) {
            activities.get(offset).finish();
        }
    }

    public static void finishRemaining() {
        // Starts at the topmost activity, so only that one is finished.
        int retain = activities.size() - 1;

        for (int offset = activities.size() - 1; offset > -1; offset--) {
            Activity activity = activities.get(offset);
        }

        for (int offset = retain; offset < activities.size(); offset++) {
            activities.get(offset).finish();
        }
    }

    /**
     * Lists simple class names oldest first, one per line; two entries give two names joined by a
     * single newline with none trailing.
     */
    public static void logActivities() {
        StringBuilder builder = new StringBuilder();

        for (Activity activity : activities) {
            if (builder.length() != 0) {
                builder.append("\n");
            }

            builder.append(activity.getClass().getSimpleName());
        }

        DebugLog.debug("Activities: " + builder.toString());
    }

    public static int size() {
        return activities.size();
    }

    /**
     * Returns the backing list itself, not a copy, so changes made through it alter the stack.
     */
    public static List<Activity> getActivities() {
        return activities;
    }

    public static void clear() {
        activities.clear();
    }

}
