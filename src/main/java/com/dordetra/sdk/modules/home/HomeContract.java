/*
 * Pairs a presenter that loads home data, given a needCache flag, with a view that receives a
 * BookRecommend model and switches loading, refresh, content and empty states.
 */
package com.dordetra.sdk.modules.home;

import com.dordetra.sdk.BasePresenter;
import com.dordetra.sdk.BaseView;
import com.dordetra.sdk.bean.BookRecommend;

public interface HomeContract {

    public interface HomePresenter extends BasePresenter {

        void loadHomeData(boolean needCache);

    }

    public interface HomeView extends BaseView {

        void showRecommend(BookRecommend model);

        void showLoading(boolean show);

        void showRefresh(boolean show);

        void showContent();

        void showEmpty();

    }

}
