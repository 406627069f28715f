/*
 * Wraps a ListView in a frame and turns touches and scroll stops into refresh and load-more calls
 * on an OnLoadListener. dispatchTouchEvent measures the vertical pull between finger down and
 * finger up. The inner scroll listener reacts when a scroll comes to rest at the bottom. Both
 * paths go through startRefresh or startLoadMore, which check the mode and the busy flags, then
 * set the flag and show the matching view before the listener is called. The owner must call
 * onRefreshComplete or onLoadMoreComplete to clear the flag, or no further request of that kind
 * starts.
 */
package com.cmcm.onews.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A list that refreshes when pulled down at its top and loads more when pulled up at, or scrolled
 * by the user to, its bottom (as its mode allows), with a progress row at the top while refreshing
 * and its load-more view at the bottom while loading.
 */
public class NewsListView extends FrameLayout {

    /**
     * Converted to pixels on each release: at density 2, a pull must exceed 120 px.
     */
    private static final int PULL_DISTANCE_DP = 60;

    private final ListView listView;
    private final ProgressBar refreshHeader;
    private View loadMoreView;
    /**
     * Checked only when a request would start, so changing it does not end one already running.
     */
    private RefreshMode mode = RefreshMode.BOTH;
    private OnLoadListener onLoadListener;
    private AbsListView.OnScrollListener onScrollListener;
    /**
     * onLoadMoreComplete(true) turns this off, and only setCanLoadMore(true) turns it back on.
     */
    private boolean canLoadMore = true;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * -1 means no ACTION_DOWN has been seen since the last release, which makes the measured pull
     * 0.
     */
    private float downY = -1;

    public NewsListView(Context context) {
        this(context, null);
    }

    public NewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        refreshHeader = new ProgressBar(context);
        refreshHeader.setVisibility(View.GONE);
        // Added first, so it stays above any scenario header. It is not selectable, so taps on it
        // do nothing.
        listView.addHeaderView(refreshHeader, null, false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This wrapper stays the list's only scroll listener. The owner's listener is kept in
        // onScrollListener and called from inside it.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
                // once per scroll of the user's (touch or fling) that stops with the end in view, not
                // from onScroll, which runs on every layout too
                if (scrollState == SCROLL_STATE_IDLE && isAtBottom()
                        && listView.getCount() > listView.getHeaderViewsCount()
                        + listView.getFooterViewsCount() && startLoadMore()) {
                    // The count check needs at least one row besides headers and footers. With the
                    // refresh row and a load-more footer but no items, the count is 2, which is
                    // not more than 2, so nothing loads.
                    onLoadListener.onLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, first, visible, total);
                }
            }
        });
    }

    public View getRefreshableView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Stored rather than set on the list, so the load-more check keeps running.
        onScrollListener = listener;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    public void setMode(RefreshMode mode) {
        this.mode = mode;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Puts a scenario's own header (NewsSdk's ScenarioHeaderProvider) above the list's rows.
     */
    public void addScenarioHeader(View header) {
        if (header != null) {
            // Added after the refresh row, so it shows below it.
            listView.addHeaderView(header);
        }
    }

    public void setLoadMoreView(View view) {
        loadMoreView = view;
        // Not selectable, and hidden until a load starts.
        listView.addFooterView(view, null, false);
        view.setVisibility(View.GONE);
    }

    /**
     * Shows the refresh row and asks for a refresh as if the list had been pulled down.
     */
    public void autoRefresh() {
        // Still needs a listener and a mode of PULL_DOWN or BOTH. Nothing happens while a refresh
        // is already running.
        if (startRefresh()) {
            onLoadListener.onPullDownToRefresh();
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        refreshHeader.setVisibility(View.GONE);
    }

    /**
     * Ends a load; noMore hides the load-more view for good.
     */
    public void onLoadMoreComplete(boolean noMore) {
        loadingMore = false;
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.GONE);
        }
        if (noMore) {
            canLoadMore = false;
        }
    }

    private boolean startRefresh() {
        // A refresh may start while a load-more runs, but a load-more may not start during a
        // refresh.
        if (refreshing || onLoadListener == null
                || (mode != RefreshMode.PULL_DOWN && mode != RefreshMode.BOTH)) {
            return false;
        }
        // Set before the listener runs, so a second pull or an autoRefresh during the callback is
        // refused.
        refreshing = true;
        refreshHeader.setVisibility(View.VISIBLE);
        return true;
    }

    private boolean startLoadMore() {
        if (loadingMore || refreshing || !canLoadMore || onLoadListener == null
                || (mode != RefreshMode.PULL_UP && mode != RefreshMode.BOTH)) {
            return false;
        }
        loadingMore = true;
        if (loadMoreView != null) {
            loadMoreView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A positive value means the finger moved down. At density 2 the threshold is 120:
                // down at 100 and up at 250 gives 150, which refreshes at the top. Down at 300 and
                // up at 150 gives -150, which loads more at the bottom.
                float pulled = downY < 0 ? 0 : event.getY() - downY;
                float threshold = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (pulled > threshold && isAtTop() && startRefresh()) {
                    onLoadListener.onPullDownToRefresh();
                } else if (-pulled > threshold && isAtBottom() && startLoadMore()) {
                    onLoadListener.onPullUpToLoadMore();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // The event is always passed on, so the list still scrolls and gets taps whatever the pull
        // did.
        return super.dispatchTouchEvent(event);
    }

    private boolean isAtTop() {
        // Position 0 is the refresh row. When it is the first visible row and the first child is
        // not shifted above the top edge, the list is at its start. An empty list also counts as
        // at the top.
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= 0);
    }

    private boolean isAtBottom() {
        // getCount includes header and footer rows, so a list whose rows all fit on screen is at
        // the bottom as well.
        return listView.getLastVisiblePosition() >= listView.getCount() - 1;
    }
}
