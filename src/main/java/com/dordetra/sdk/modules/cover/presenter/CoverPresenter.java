/*
 * Loads the cover page data for CoverActivity in two requests. loadBook fetches the book detail;
 * only when that result is available does it request the advised books through loadAdvice. Both
 * subscriptions are registered with addSubscription, so detach cancels them and drops the
 * activity. Every callback checks for a null activity first.
 */
package com.dordetra.sdk.modules.cover.presenter;

import com.dordetra.sdk.BasePresenter2;
import com.dordetra.sdk.RxTransformers;
import com.dordetra.sdk.api.ApiFactory2;
import com.dordetra.sdk.api.BookApi;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.CommunalResult;
import com.dordetra.sdk.modules.cover.view.CoverActivity;
import com.dordetra.sdk.modules.read.worker.AdManager;
import com.dordetra.sdk.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Loads a book's detail (v2/sdk/books/{id}) and the books advised with it for the cover page.
 */
public class CoverPresenter extends BasePresenter2 {

    private CoverActivity activity;

    public CoverPresenter(CoverActivity activity) {
        this.activity = activity;
    }

    /**
     * The advice request waits for a good detail result, so a missing book never shows advice.
     */
    public void loadBook(final String id) {
        addSubscription(ApiFactory2.createService(BookApi.class).getBook(id)
                .compose(RxTransformers.INSTANCE.<CommunalResult<Book>>ioMainTransformer())
                .subscribeWith(new DisposableSubscriber<CommunalResult<Book>>() {
                    @Override
                    public void onNext(CommunalResult<Book> result) {
                        // Null after detach, which leaves a response that arrives late with
                        // nowhere to go.
                        if (activity == null) {
                            return;
                        }
                        if (result != null && result.checkResultAvailable()) {
                            activity.showBook(result.getModel());
                            loadAdvice(id);
                        } else {
                            // Only a result that came back but was marked unavailable reports its
                            // code and message; a null result only shows the empty layout.
                            if (result != null) {
                                AdManager.INSTANCE.reportError(result.getCode(), result.getMessage());
                            }
                            activity.showEmptyLayout();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure shows the same empty layout as an unavailable result.
                        DebugLog.error("LoadBook onError: " + e);
                        if (activity != null) {
                            activity.showEmptyLayout();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void loadAdvice(String id) {
        addSubscription(ApiFactory2.createService(BookApi.class).getBookAdvice(id)
                .compose(RxTransformers.INSTANCE.<CommunalResult<List<Book>>>ioMainTransformer())
                .subscribeWith(new DisposableSubscriber<CommunalResult<List<Book>>>() {
                    @Override
                    public void onNext(CommunalResult<List<Book>> result) {
                        // A failed or unavailable advice result is ignored, and the cover page
                        // stays without advice.
                        if (activity != null && result != null && result.checkResultAvailable()) {
                            // Copied into a new ArrayList because showAdvice takes that type and
                            // getModel returns a List.
                            activity.showAdvice(new ArrayList<>(result.getModel()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.error("LoadAdvice onError: " + e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void detach() {
        // Cancels the requests before dropping the activity, so their callbacks see a null
        // activity.
        unsubscribe();
        activity = null;
    }
}
