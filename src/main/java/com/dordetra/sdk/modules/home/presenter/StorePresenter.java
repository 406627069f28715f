/*
 * Holds the book store fragment for the home banner contract; on detach it calls the base
 * unsubscribe and drops the fragment reference, with no requests of its own.
 */
package com.dordetra.sdk.modules.home.presenter;

import com.dordetra.sdk.BasePresenter2;
import com.dordetra.sdk.modules.home.HomeBannerContract;
import com.dordetra.sdk.modules.home.view.fragment.BookStoreFragment;

public class StorePresenter extends BasePresenter2 implements HomeBannerContract.HomeBannerPresenter {
    private BookStoreFragment storeFragment;

    public StorePresenter(BookStoreFragment storeFragment) {
        this.storeFragment = storeFragment;
    }

    @Override
    public void detach() {
        unsubscribe();
        if (storeFragment != null) storeFragment = null;
    }
}
