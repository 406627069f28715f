/*
 * Adds a horizontal progress bar over a KWebView and keeps it in step with the load progress
 * passed to onPageProgress. The bar is shown while the page loads and removed from the layout once
 * progress reaches 100.
 */
package com.telbenex.keyboard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A KWebView with a thin progress bar along its top while the page loads.
 */
public class ProgressWebView extends KWebView {
    private final ProgressBar mProgressBar;

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        // The bar spans the full width and is 6 pixels high.
        addView(mProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
    }

    /** Moves the bar to the page's progress; it hides at 100. */
    @Override
    protected void onPageProgress(int progress) {
        mProgressBar.setProgress(progress);
        // At 100 or more the bar is GONE, so it takes no space. Any lower value shows it again,
        // including a new load that starts back at 0.
        mProgressBar.setVisibility(progress >= 100 ? GONE : VISIBLE);
        super.onPageProgress(progress);
    }
}
