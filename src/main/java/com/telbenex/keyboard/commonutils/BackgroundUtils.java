/*
 * Sets a view's background drawable and does nothing when the view is null.
 */
package com.telbenex.keyboard.commonutils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * View backgrounds.
 */
public final class BackgroundUtils {

    private BackgroundUtils() {
    }

    public static void setBackground(View view, Drawable drawable) {
        // Passing a null drawable clears the background.
        if (view != null) {
            view.setBackground(drawable);
        }
    }
}
