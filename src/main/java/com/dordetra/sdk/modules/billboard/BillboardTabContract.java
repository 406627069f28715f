/*
 * Contract for the ranking tab screen: the presenter fills a pager adapter with rank tabs and maps
 * a rank path to its time type.
 */
package com.dordetra.sdk.modules.billboard;

import com.dordetra.sdk.BasePresenter;
import com.dordetra.sdk.BaseView;
import com.dordetra.sdk.modules.billboard.adapter.BillboardPagerAdapter;

public interface BillboardTabContract {
    interface View2 extends BaseView {
    }

    interface Presenter extends BasePresenter {
        void loadRankTabs(BillboardPagerAdapter pagerAdapter, String rank, String channel, String timeType);

        String getTimeType(String path);
    }
}
