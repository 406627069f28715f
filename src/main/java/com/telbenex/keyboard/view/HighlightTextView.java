/*
 * A clickable TextView whose alpha drops to 0.6 while pressed and returns to 1 on release.
 */
package com.telbenex.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button that dims while pressed.
 */
public class HighlightTextView extends TextView {

    public HighlightTextView(Context context) {
        this(context, null);
    }

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable, so touches set the pressed state that setPressed reacts to.
        setClickable(true);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Any alpha set elsewhere is replaced whenever the pressed state changes.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
