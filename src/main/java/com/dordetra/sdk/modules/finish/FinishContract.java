/*
 * Pairs a presenter that loads recommendations for a book id with a view that receives the book
 * list and switches between loading, content and empty states.
 */
package com.dordetra.sdk.modules.finish;

import com.dordetra.sdk.BasePresenter;
import com.dordetra.sdk.BaseView;
import com.dordetra.sdk.bean.Book;

import java.util.List;

public interface FinishContract {

    interface FinishPresenter extends BasePresenter {

        void loadRecommend(String id, boolean showLoading);

    }

    interface FinishView extends BaseView {

        void showRecommendList(List<Book> list);

        void showLoading(boolean show);

        void showContent();

        void showEmpty();

    }

}
