/*
 * A wrap-content, focusable PopupWindow around the given view.
 */
package com.dordetra.sdk.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small popup of options next to the view that opened it; a touch outside closes it.
 */
public class OptionPopupWindow extends PopupWindow {

    public OptionPopupWindow(Context context, View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Some Android versions only dismiss a PopupWindow on an outside touch when it has a
        // background, so a transparent one is set.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
}
