/*
 * Sets a view's background from a color resource id, and does nothing for a null view.
 */
package com.cmcm.ad.utils;

import android.content.Context;
import android.view.View;

public class ViewUtils {
    public static void applyBackgroundColor(Context context, View view, int colorRes) {
        if (view != null) {
            view.setBackgroundColor(context.getResources().getColor(colorRes));
        }
    }
}
