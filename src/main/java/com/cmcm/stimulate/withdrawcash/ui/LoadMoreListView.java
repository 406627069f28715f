/*
 * ListView that is its own scroll listener and calls ILoadListener.loadData when scrolling comes
 * to rest with the adapter's last row visible. mLoading blocks further calls until the owner calls
 * loadFinish, so each page is asked for once.
 */
package com.cmcm.stimulate.withdrawcash.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its listener for the next page when scrolling stops at its last row; loadFinish()
 * lets it ask again.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface ILoadListener {
        void loadData();
    }

    private ILoadListener mListener;
    private boolean mLoading;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ListView holds one scroll listener, so a later setOnScrollListener from outside
        // replaces this one and turns loading off.
        setOnScrollListener(this);
    }

    public void setOnILoadListener(ILoadListener listener) {
        mListener = listener;
    }

    public void loadFinish() {
        mLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !mLoading && mListener != null
                && getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            // Set before loadData so no second request starts until loadFinish clears it; if
            // loadFinish is never called, no further page is asked for.
            mLoading = true;
            mListener.loadData();
        }
    }

    /**
     * Only the idle state matters here, so the positions reported while scrolling are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
