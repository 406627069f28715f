/*
 * Reads display metrics from the SDK's application context on every call, so ONewsSdk must hold
 * its context first. The layout helpers edit a view's existing params and do nothing when the view
 * or suitable params are missing.
 */
package com.cmcm.onews.util;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.cmcm.onews.sdk.ONewsSdk;

/**
 * Sizes of the news views: dp to pixels on the SDK context's screen, margins and layout sizes.
 */
public class ViewUtils {

    /** A margin given as this keeps the view's current one. */
    private static final int KEEP = -3;

    private static DisplayMetrics metrics() {
        return ONewsSdk.INSTANCE.getAppContext().getResources().getDisplayMetrics();
    }

    public static int dp(float dp) {
        // Rounds to the nearest pixel: 1.5 dp at density 2.0 gives 3, 1 dp at 0.75 gives 1.
        return Math.round(dp * metrics().density);
    }

    public static int screenWidth() {
        return metrics().widthPixels;
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left == KEEP ? lp.leftMargin : left, top == KEEP ? lp.topMargin : top,
                right == KEEP ? lp.rightMargin : right, bottom == KEEP ? lp.bottomMargin : bottom);
        // Setting the params back requests a new layout; changing the fields alone would not.
        view.setLayoutParams(lp);
    }

    public static void setLayoutSize(View view, int width, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
