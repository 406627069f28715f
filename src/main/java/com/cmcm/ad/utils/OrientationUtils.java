/*
 * Sets the orientation an SDK page requests from the screen size class, and names orientation
 * constants for logs.
 */
package com.cmcm.ad.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

/**
 * Screen orientation of the SDK's pages: they follow the phone's portrait layout, and a tablet's
 * (large screen) sensor.
 */
public class OrientationUtils {

    /**
     * Other constants, such as the reverse orientations, come back as their number in text.
     */
    public static String orientationToString(int orientation) {
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                return "portrait";
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return "landscape";
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                return "sensor";
            case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
                return "unspecified";
            default:
                return String.valueOf(orientation);
        }
    }

    public static void applyOrientation(Activity activity) {
        // The mask keeps only the size class; LARGE and XLARGE compare at or above LARGE and get
        // the sensor, while SMALL, NORMAL or an undefined size get portrait.
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        activity.setRequestedOrientation(size >= Configuration.SCREENLAYOUT_SIZE_LARGE
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
