/*
 * Declares presenter and view interfaces that add nothing to BasePresenter and BaseView.
 */
package com.dordetra.sdk.modules.home;

import com.dordetra.sdk.BasePresenter;
import com.dordetra.sdk.BaseView;

public interface HomeBannerContract {

    public interface HomeBannerPresenter extends BasePresenter {

    }

    public interface HomeBannerView extends BaseView {

    }

}
