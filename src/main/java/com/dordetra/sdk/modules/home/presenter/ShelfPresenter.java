/*
 * Holds the bookshelf fragment for the home section contract; on detach it calls the base
 * unsubscribe and drops the fragment reference, and it starts no requests of its own.
 */
package com.dordetra.sdk.modules.home.presenter;

import com.dordetra.sdk.BasePresenter2;
import com.dordetra.sdk.modules.home.HomeSectionContract;
import com.dordetra.sdk.modules.home.view.fragment.BookShelfFragment;

public class ShelfPresenter extends BasePresenter2 implements HomeSectionContract.HomeSectionPresenter {
    private BookShelfFragment shelfFragment;

    public ShelfPresenter(BookShelfFragment shelfFragment) {
        this.shelfFragment = shelfFragment;
    }

    @Override
    public void detach() {
        unsubscribe();
        if (shelfFragment != null) shelfFragment = null;
    }
}
