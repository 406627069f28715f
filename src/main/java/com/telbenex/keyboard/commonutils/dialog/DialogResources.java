/*
 * Declares what a dialog styler must supply: icon and background drawables, plus color resource
 * IDs for text and background and dimension resource IDs for padding and margin.
 */
package com.telbenex.keyboard.commonutils.dialog;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;

public interface DialogResources {
    public Drawable getIconDrawable();
    public Drawable getBackgroundDrawable();
    public @ColorRes
    int getTextColorRes();
    public @ColorRes
    int getBackgroundColorRes();
    public @DimenRes
    int getPaddingRes();
    public @DimenRes
    int getMarginRes();
}
