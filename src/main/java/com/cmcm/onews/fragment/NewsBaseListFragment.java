/*
 * Holds the list state for one news scenario and turns pager events into hooks for subclasses.
 * Visibility changes call onShow and onHide, and onRefresh calls onLoadEnabled. These hooks are
 * empty here for subclasses to fill in. ItemClickListener sends list taps to onNewsItemClick,
 * which converts the list position into an adapter index before opening the item.
 */
package com.cmcm.onews.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.ui.OnewsListAdapter;

/**
 * The page of one scenario in the news pager: its list adapter, whether its news are loaded and
 * whether it is shown; a tapped item opens through the adapter.
 */
public class NewsBaseListFragment extends NewsBaseFragment {

    protected OnewsListAdapter adapter;
    protected ONewsScenario currentScenario;
    protected boolean dataLoaded = false;
    protected boolean visibleToUser = false;
    /** Where the page's reports say the list was shown (1: the news list). */
    protected int reportSource = NewsSdk.FROM_NEWS_LIST;
    protected int loadMoreCount = 0;
    protected int loadLatestCount = 0;

    public static NewsBaseListFragment newInstance(ONewsScenario scenario) {
        // A NewsListFragment is what gets created; the cast returns it as the base type.
        return (NewsBaseListFragment) attachScenario(new NewsListFragment(), scenario);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // scenario comes from the base fragment and is copied once at creation.
        currentScenario = scenario;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // onShow is called each time the page becomes visible, not only the first time.
        onShow();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        onHide();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh also tells the page that loading is now allowed.
        onLoadEnabled();
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    protected void onReset() {
    }

    /**
     * News data may be loaded now (NewsSdk.startLoadNewsData).
     */
    public void onLoadEnabled() {
    }

    /**
     * Subclasses call this before touching views: it is true when the fragment is detached or its
     * view is not yet created.
     */
    protected boolean isPageInvalid() {
        return getActivity() == null || !isAdded() || !viewCreated;
    }

    protected void onNewsItemClick(AdapterView<?> listView, View itemView, int position, long id) {
        // listView must be a ListView. Example: with one header row, a tap at position 3 opens
        // adapter item 2. Without an adapter the tap is ignored.
        if (adapter != null) {
            // the list's positions count its header rows (the refresh row) before the news
            adapter.openItem(position - ((ListView) listView).getHeaderViewsCount(), getActivity());
        }
    }

    /**
     * Hands list taps on; the adapter's rows perform their clicks by item position.
     */
    protected class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onNewsItemClick(parent, view, position, id);
        }
    }
}
