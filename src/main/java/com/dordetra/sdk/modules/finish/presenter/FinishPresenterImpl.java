/*
 * Fetches recommended books for one id and turns the outcome into view calls on the finish
 * activity. loadRecommend shows loading first. Only a code 0 response with at least one book
 * reaches showRecommendList and showContent. A blank id, no network, a non-zero code, an empty
 * list or an error all end in showEmpty. The request is registered through addSubscription, and
 * detach clears the activity that every callback uses.
 */
package com.dordetra.sdk.modules.finish.presenter;

import io.reactivex.subscribers.DisposableSubscriber;

import android.text.TextUtils;

import com.dordetra.sdk.BasePresenter2;
import com.dordetra.sdk.RxTransformers;
import com.dordetra.sdk.api.ApiFactory2;
import com.dordetra.sdk.api.BookApi;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.CommunalResult;
import com.dordetra.sdk.modules.finish.FinishContract;
import com.dordetra.sdk.modules.finish.view.FinishActivity;
import com.dordetra.sdk.modules.read.worker.AdManager;
import com.dordetra.sdk.utils.DebugLog;
import com.dordetra.sdk.utils.NetworkUtils;

import java.util.List;

public class FinishPresenterImpl extends BasePresenter2 implements FinishContract.FinishPresenter {

    /**
     * Target of every view call; set once in the constructor and cleared by detach.
     */
    private FinishActivity activity;

    public FinishPresenterImpl(FinishActivity activity) {
        this.activity = activity;
    }


    /**
     * 加载书籍的相关推荐
     */
    @Override
    public void loadRecommend(String id, boolean showLoading) {
        activity.showLoading(showLoading);

        // A null or blank id skips the request and goes straight to the empty state, which turns
        // the loading page to its error state.
        if (TextUtils.isEmpty(id)) {
            activity.showEmpty();
            return ;
        }

        // Without a network connection no request is made and the view goes empty.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            addSubscription(ApiFactory2.createService(BookApi.class).getBookAdvice(id)
                    .compose(RxTransformers.INSTANCE.<CommunalResult<List<Book>>>ioMainTransformer())
                    .subscribeWith(new DisposableSubscriber<CommunalResult<List<Book>>>() {
                        @Override
                        public void onNext(CommunalResult<List<Book>> result) {
                            handleResult(result);
                        }

                        // Only code 0 with a non-null, non-empty model shows content. A null
                        // result, code 0 with a null or empty model, and any other code all end in
                        // showEmpty.
                        public void handleResult(CommunalResult<List<Book>> result) {
                            if (result != null) {
                                if (result.getCode() == 0) {
                                    if (result.getModel() != null && result.getModel().size() > 0) {
                                        activity.showRecommendList(result.getModel());
                                        activity.showContent();
                                    } else {
                                        activity.showEmpty();
                                    }
                                } else {
                                    // Non-zero codes are passed to AdManager with their message,
                                    // and the message is also toasted when it is not blank; either
                                    // way the screen ends empty.
                                    AdManager.INSTANCE.reportError(result.getCode(), result.getMessage());

                                    if (!TextUtils.isEmpty(result.getMessage())) {
                                        activity.showToast(result.getMessage());
                                        activity.showEmpty();
                                    } else {
                                        activity.showEmpty();
                                    }
                                }
                            } else {
                                activity.showEmpty();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any failure of the stream shows the empty state and a fixed toast,
                            // and logs the exception text.
                            activity.showEmpty();
                            activity.showToast("网络貌似不给力~");
                            DebugLog.error("LoadFinishRecommendList onError: " + e.toString());
                        }

                        @Override
                        public void onComplete() {
                            DebugLog.debug("LoadFinishRecommendList onComplete");
                        }
                    }));
        } else {
            activity.showEmpty();
        }
    }


    @Override
    public void detach() {
        if (activity != null) {
            activity = null;
        }
    }

}
