/*
 * Hosts the tab pager. onCreateView builds the navigation adapter over the strip and the pager,
 * hands it to a ChannelPresenter and opens the tab kept in homeIndex. setHomeIndex can be called
 * before or after the view exists: the index is always stored, and it is applied at once only
 * while the pager is alive. onDestroyView detaches the presenter and drops the adapter and the
 * pager, so later index changes are only stored.
 */
package com.dordetra.sdk.modules.home.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordetra.sdk.R;
import com.dordetra.sdk.modules.home.adapter.NavigationFragmentAdapter;
import com.dordetra.sdk.modules.home.listener.PositionCallback;
import com.dordetra.sdk.modules.home.presenter.ChannelPresenter;
import com.dordetra.sdk.utils.StatEvents;
import com.dordetra.sdk.widget.NavigationBarStrip;

/**
 * The reader's home: the recommend, store and shelf tabs (ChannelPresenter) in a pager under their
 * titles. The host app shows it as its novel tab.
 */
public class HomeFragment extends Fragment implements PositionCallback {

    private ViewPager viewPager;
    private NavigationFragmentAdapter adapter;
    private ChannelPresenter presenter;
    /**
     * The tab to show, kept across view rebuilds; it is 0 until set.
     */
    private int homeIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_home, container, false);
        NavigationBarStrip navigationBar = view.findViewById(R.id.home_navigation);
        viewPager = view.findViewById(R.id.home_pager);
        adapter = new NavigationFragmentAdapter(getContext(), getChildFragmentManager(), navigationBar, viewPager);
        presenter = new ChannelPresenter();
        presenter.setListAdapter(adapter);
        // Applies an index that was set before the view existed.
        viewPager.setCurrentItem(homeIndex);
        StatEvents.logEnter(getContext());
        return view;
    }

    /**
     * Shows the tab at index (0 recommend, 1 store, 2 shelf), now or when the tabs are built.
     */
    public void setHomeIndex(int index) {
        homeIndex = index;
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // A position picked elsewhere moves the pager the same way a direct call does.
        setHomeIndex(position);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detach();
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        // Cleared so that setHomeIndex no longer touches a destroyed pager.
        viewPager = null;
        super.onDestroyView();
    }
}
