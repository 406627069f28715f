/*
 * Wraps Context.startActivity so callers get a boolean instead of an exception when no activity
 * answers the intent.
 */
package com.cmcm.onews.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts activities from any context: a new task from a context that is no activity; an intent
 * that nothing answers is dropped.
 */
public class ActivityHelper {

    public static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Android needs this flag to start an activity from a service or application context;
            // it is added to the caller's own intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
