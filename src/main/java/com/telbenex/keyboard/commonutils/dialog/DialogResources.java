package com.telbenex.keyboard.commonutils.dialog;

import android.graphics.drawable.Drawable;
import android.support.annotation.aq;
import android.support.annotation.m;

/**
 * Source of the icon, background, color and spacing values for a dialog.
 */
public interface DialogResources {
    public Drawable getIconDrawable();
    public Drawable getBackgroundDrawable();
    public @m
    int getTextColorRes();
    public @m
    int getBackgroundColorRes();
    public @aq
    int getPaddingRes();
    public @aq
    int getMarginRes();
}
