/*
 * Contract between the ranking result list and its presenter. The view exposes refresh, load-more,
 * loading, empty and error states and shows or appends book pages. The presenter loads pages and
 * reports whether a load is running.
 */
package com.dordetra.sdk.modules.billboard;

import com.dordetra.sdk.BasePresenter;
import com.dordetra.sdk.BaseView;
import com.dordetra.sdk.bean.Book;

import java.util.ArrayList;

public interface BillboardResultContract {

    interface View2 extends BaseView {
        void setRefreshEnabled(boolean enable);
        void setRefreshing(boolean refreshing);
        void showBooks(ArrayList<Book> books);
        void showEmpty();
        void setLoadMoreEnabled(boolean enable);
        void appendBooks(ArrayList<Book> books);
        void showLoading(boolean visible);
        void showError();
    }

    interface Presenter extends BasePresenter {
        void loadBooks(String uri, String channel, String timeType, int pageNum, boolean isRefresh);
        void loadBooks(String keywords, String uri, String channel, int pageNum);
        boolean isLoading();
    }
}
