/*
 * A TextView fixed to a single line that cuts off at the end with an ellipsis.
 */
package com.telbenex.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The utilities' text view: one line of text that ends with an ellipsis when it does not fit.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These are set after super, so they override any singleLine or ellipsize given in XML.
        setSingleLine(true);
        setEllipsize(android.text.TextUtils.TruncateAt.END);
    }
}
