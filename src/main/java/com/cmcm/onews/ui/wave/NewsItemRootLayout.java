/*
 * Adds nothing of its own: both constructors pass straight to RectClickRelativeLayout, so a row
 * gets that layout's click handling under its own type name.
 */
package com.cmcm.onews.ui.wave;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The root of a news row or button: a RectClickRelativeLayout, clicks shown with its ripple.
 */
public class NewsItemRootLayout extends RectClickRelativeLayout {

    public NewsItemRootLayout(Context context) {
        super(context);
    }

    public NewsItemRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
