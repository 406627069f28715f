/*
 * Pairs a presenter that is handed a NavigationFragmentAdapter through setListAdapter with a view
 * interface that adds nothing to BaseView.
 */
package com.dordetra.sdk.modules.home;

import com.dordetra.sdk.BasePresenter;
import com.dordetra.sdk.BaseView;
import com.dordetra.sdk.modules.home.adapter.NavigationFragmentAdapter;

public interface HomeListContract {

    public interface HomeListPresenter extends BasePresenter {

        void setListAdapter(NavigationFragmentAdapter adapter);

    }

    public interface HomeListView extends BaseView {

    }

}
