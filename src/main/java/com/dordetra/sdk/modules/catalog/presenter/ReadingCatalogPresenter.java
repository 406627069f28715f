/*
 * Presenter for the catalog opened from inside the reader; it keeps the ReadingCatalogActivity
 * only until detach.
 */
package com.dordetra.sdk.modules.catalog.presenter;

import com.dordetra.sdk.BasePresenter2;
import com.dordetra.sdk.modules.catalog.view.ReadingCatalogActivity;

/**
 * The in-reader catalog's presenter: holds the screen until detach.
 */
public class ReadingCatalogPresenter extends BasePresenter2 {

    private ReadingCatalogActivity activity;

    public ReadingCatalogPresenter(ReadingCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void detach() {
        // Cancels the subscriptions before the screen reference is dropped.
        unsubscribe();
        activity = null;
    }
}
