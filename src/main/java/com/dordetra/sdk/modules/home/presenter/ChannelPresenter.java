/*
 * Builds the home screen's three tabs, recommendations, all books and the bookshelf, by
 * registering one fragment class per tab with the navigation adapter. Each page receives its title
 * as the first two addPage arguments and in a Bundle under "title". detach has nothing to release.
 */
package com.dordetra.sdk.modules.home.presenter;

import android.os.Bundle;

import com.dordetra.sdk.BasePresenter2;
import com.dordetra.sdk.modules.home.HomeListContract;
import com.dordetra.sdk.modules.home.adapter.NavigationFragmentAdapter;
import com.dordetra.sdk.modules.home.view.fragment.BookRecommendFragment;
import com.dordetra.sdk.modules.home.view.fragment.BookShelfFragment;
import com.dordetra.sdk.modules.home.view.fragment.BookStoreFragment;

public class ChannelPresenter extends BasePresenter2 implements HomeListContract.HomeListPresenter {
    @Override
    public void setListAdapter(NavigationFragmentAdapter adapter) {
        // The order of this array sets the tab order: index 0 recommendations, 1 all books, 2 the
        // shelf.
        String[] titles = new String[]{"精品推荐", "全部书籍", "我的书架"};
        //书籍推荐界面
        Bundle bundle_0 = new Bundle();
        bundle_0.putString("title", titles[0]);
        adapter.addPage(titles[0], titles[0], BookRecommendFragment.class, bundle_0);
        //全部书籍
        Bundle bundle_1 = new Bundle();
        bundle_1.putString("title", titles[1]);
        adapter.addPage(titles[1], titles[1], BookStoreFragment.class, bundle_1);
        //我的书架
        Bundle bundle_2 = new Bundle();
        bundle_2.putString("title", titles[2]);
        adapter.addPage(titles[2], titles[2], BookShelfFragment.class, bundle_2);
        // Notified once after all three pages are added, so the adapter refreshes a single time.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void detach() {

    }
}
