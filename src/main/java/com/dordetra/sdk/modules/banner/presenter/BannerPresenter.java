package com.dordetra.sdk.modules.banner.presenter;

import com.dordetra.sdk.BasePresenter2;
import com.dordetra.sdk.modules.banner.view.BannerActivity;

/**
 * This presenter only holds the activity reference, and releases it in detach.
 */
public class BannerPresenter extends BasePresenter2 {

    private BannerActivity activity;

    public BannerPresenter(BannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void detach() {
        // Drop the activity so this presenter no longer keeps the screen alive.
        if (activity != null) {
            activity = null;
        }
    }
}
