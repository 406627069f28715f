/*
 * Loads the recommendation page for BookRecommendFragment and drives its loading, content, empty
 * and refresh states. loadHomeData checks connectivity, then requests the "index" choice feed
 * through BookApi with ioMainTransformer applied, and hands the subscription to the base
 * presenter. handleResult picks between showing the model and showing the empty state, and reports
 * non-zero result codes to AdManager. detach cancels through the base presenter before dropping
 * the fragment.
 */
package com.dordetra.sdk.modules.home.presenter;

import android.text.TextUtils;

import io.reactivex.subscribers.DisposableSubscriber;

import com.dordetra.sdk.BasePresenter2;
import com.dordetra.sdk.RxTransformers;
import com.dordetra.sdk.api.ApiFactory2;
import com.dordetra.sdk.api.BookApi;
import com.dordetra.sdk.bean.BookRecommend;
import com.dordetra.sdk.bean.CommunalResult;
import com.dordetra.sdk.modules.home.HomeContract;
import com.dordetra.sdk.modules.home.view.fragment.BookRecommendFragment;
import com.dordetra.sdk.modules.read.worker.AdManager;
import com.dordetra.sdk.utils.DebugLog;
import com.dordetra.sdk.utils.NetworkUtils;

public class RecommendPresenter extends BasePresenter2 implements HomeContract.HomePresenter {
    private BookRecommendFragment recommendFragment;

    public RecommendPresenter(BookRecommendFragment recommendFragment) {
        this.recommendFragment = recommendFragment;
    }

    @Override
    public void loadHomeData(boolean refresh) {
        // showLoading runs before the network check, so with no network the fragment goes from
        // loading straight to empty.
        recommendFragment.showLoading(refresh);
        if (NetworkUtils.isNetworkAvailable(recommendFragment.getContext())) {
            addSubscription(ApiFactory2.createService(BookApi.class)
                    .getChoice("index").compose(RxTransformers.INSTANCE.<CommunalResult<BookRecommend>>ioMainTransformer())
                    .subscribeWith(new DisposableSubscriber<CommunalResult<BookRecommend>>() {
                        @Override
                        public void onNext(CommunalResult<BookRecommend> result) {
                            handleResult(result);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Shows a fixed network message, then the empty state, then stops
                            // refreshing; RxJava never calls onComplete after onError, so this
                            // path must stop the refresh itself.
                            recommendFragment.showMessage("网络貌似不给力~");
                            recommendFragment.showEmpty();
                            recommendFragment.showRefresh(false);
                            DebugLog.error("LoadBookRecommend onError: " + e.toString());
                        }

                        @Override
                        public void onComplete() {
                            // Stops refreshing after a successful stream; content or empty was
                            // already chosen in handleResult.
                            recommendFragment.showRefresh(false);
                            DebugLog.debug("LoadBookRecommend onComplete");
                        }
                    }));
        } else recommendFragment.showEmpty();
    }

    private void handleResult(CommunalResult<BookRecommend> recommendResult) {
        // Three outcomes: code 0 with a model shows content; any other code or a missing model is
        // reported and shows empty, preceded by the server message if there is one; a null result
        // shows empty without reporting. Example: code 0 with a null model still reaches
        // reportError with code 0.
        if (recommendResult != null)
            if (recommendResult.getCode() == 0 && recommendResult.getModel() != null) {
                recommendFragment.showRecommend(recommendResult.getModel());
                recommendFragment.showContent();
            } else {
                AdManager.INSTANCE.reportError(recommendResult.getCode(), recommendResult.getMessage());
                if (!TextUtils.isEmpty(recommendResult.getMessage())) {
                    recommendFragment.showMessage(recommendResult.getMessage());
                    recommendFragment.showEmpty();
                } else recommendFragment.showEmpty();
            }
        else recommendFragment.showEmpty();
    }

    @Override
    public void detach() {
        // Calls the base unsubscribe before clearing the fragment, matching the subscription added
        // in loadHomeData.
        unsubscribe();
        if (recommendFragment != null) recommendFragment = null;
    }
}
