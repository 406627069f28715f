/*
 * Presenter for the catalog screen: it holds the CatalogActivity until detach.
 */
package com.dordetra.sdk.modules.catalog.presenter;

import com.dordetra.sdk.BasePresenter2;
import com.dordetra.sdk.modules.catalog.view.CatalogActivity;

/**
 * The catalog screen's presenter: holds the screen until detach.
 */
public class CatalogPresenter extends BasePresenter2 {

    private CatalogActivity activity;

    public CatalogPresenter(CatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void detach() {
        // Cancels the subscriptions before dropping the screen reference.
        unsubscribe();
        activity = null;
    }
}
