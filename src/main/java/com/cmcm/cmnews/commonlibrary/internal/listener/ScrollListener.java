/*
 * Receives scroll-state changes and position updates from an AbsListView through two callbacks.
 */
package com.cmcm.cmnews.commonlibrary.internal.listener;

import android.widget.AbsListView;

public interface ScrollListener {
    void onScrollStateChanged (AbsListView view, int scrollState);

    void onScroll (AbsListView view, int firstVisibleItem,
                   int visibleItemCount, int totalItemCount);
}
