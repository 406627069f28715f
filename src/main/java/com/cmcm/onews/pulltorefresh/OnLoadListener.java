/*
 * Callbacks that NewsListView makes after it has marked the matching refresh or load as running.
 */
package com.cmcm.onews.pulltorefresh;

/**
 * What a NewsListView asks of its owner: a refresh when pulled down at the top, more items when
 * pulled up at the bottom, and more items when the list is scrolled to its end.
 */
public interface OnLoadListener {
    void onPullDownToRefresh();

    void onPullUpToLoadMore();

    void onLoadMore();
}
