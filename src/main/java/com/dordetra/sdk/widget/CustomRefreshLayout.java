/*
 * A SwipeRefreshLayout that keeps its own reference to the refresh listener, so
 * setRefreshing(true, true) can call it the way a pull does. Both enable setters toggle the same
 * enabled state, and the load-more flag is only stored and read back.
 */
package com.dordetra.sdk.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh around a list: a pull calls the OnRefreshListener.
 */
public class CustomRefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener refreshListener;
    private boolean loadMoreEnabled;

    public CustomRefreshLayout(Context context) {
        super(context);
    }

    public CustomRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        // Kept here so the two-argument setRefreshing can call it.
        refreshListener = listener;
        super.setOnRefreshListener(listener);
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setPullEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    /**
     * Shows or hides the indicator; with notify, a start also calls the listener as a pull does.
     */
    public void setRefreshing(boolean refreshing, boolean notify) {
        // Starting the indicator from code alone does not call the listener; notify adds that
        // call.
        setRefreshing(refreshing);
        if (refreshing && notify && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void release() {
        setRefreshing(false);
        // Stops the indicator first, then clears the listener both here and in the base class.
        setOnRefreshListener(null);
    }
}
