/*
 * Declares presenter and view interfaces that add nothing to BasePresenter and BaseView.
 */
package com.dordetra.sdk.modules.home;

import com.dordetra.sdk.BasePresenter;
import com.dordetra.sdk.BaseView;

public interface HomeSectionContract {

    public interface HomeSectionPresenter extends BasePresenter {

    }

    public interface HomeSectionView extends BaseView {

    }

}
