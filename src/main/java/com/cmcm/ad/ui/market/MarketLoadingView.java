/*
 * Stacks a progress spinner above a text line, centered, built in code rather than inflated;
 * setters change the text, its color and the spinner's visibility.
 */
package com.cmcm.ad.ui.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A loading indicator with a line of text.
 */
public class MarketLoadingView extends LinearLayout {
    private final ProgressBar icon;
    private final TextView text;

    /**
     * The attributes go only to the superclass; the children are not styled from them.
     */
    public MarketLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ProgressBar(context);
        text = new TextView(context);
        addView(icon);
        addView(text);
    }

    public void setLoadingTextColor(int color) {
        text.setTextColor(color);
    }

    /**
     * Takes a View visibility constant; GONE also removes the spinner's space from the layout.
     */
    public void setLoadingIconVisible(int visibility) {
        icon.setVisibility(visibility);
    }

    public void setLoadingText(String loadingText) {
        text.setText(loadingText);
    }
}
