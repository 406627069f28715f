/*
 * Requests one page of books from BookApi.searchBooks, PAGE_SIZE per page, and hands it to the
 * activity through ioMainTransformer. loading is set when a request starts and cleared in onNext
 * or onError; the activity checks it so it does not ask for another page while one is pending. A
 * result that fails checkResultAvailable is reported through AdManager and shown as an empty page,
 * which the activity takes as the last page. A thrown error calls showError instead.
 */
package com.dordetra.sdk.modules.tabulation.presenter;

import com.dordetra.sdk.BasePresenter2;
import com.dordetra.sdk.RxTransformers;
import com.dordetra.sdk.api.ApiFactory2;
import com.dordetra.sdk.api.BookApi;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.CommunalResult;
import com.dordetra.sdk.modules.read.worker.AdManager;
import com.dordetra.sdk.modules.tabulation.view.TabulationActivity;
import com.dordetra.sdk.utils.DebugLog;

import java.util.ArrayList;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Loads a book list page by page (searchBooks: the list's uri, with the category's name as query).
 */
public class TabulationPresenter extends BasePresenter2 {

    /**
     * Also the activity's last-page test: a page with fewer books than this ends paging.
     */
    public static final int PAGE_SIZE = 20;

    private TabulationActivity activity;
    private boolean loading;

    public TabulationPresenter(TabulationActivity activity) {
        this.activity = activity;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadBooks(String uri, String query, final int page) {
        // Set before the request so a scroll during it does not start a second one.
        loading = true;
        addSubscription(ApiFactory2.createService(BookApi.class).searchBooks(uri, query, page, PAGE_SIZE)
                .compose(RxTransformers.INSTANCE.<CommunalResult<ArrayList<Book>>>ioMainTransformer())
                .subscribeWith(new DisposableSubscriber<CommunalResult<ArrayList<Book>>>() {
                    @Override
                    public void onNext(CommunalResult<ArrayList<Book>> result) {
                        // Cleared before the activity check, so the flag does not stay set after
                        // detach.
                        loading = false;
                        if (activity == null) {
                            return;
                        }
                        if (result != null && result.checkResultAvailable()) {
                            activity.showBooks(result.getModel(), page);
                        } else {
                            if (result != null) {
                                AdManager.INSTANCE.reportError(result.getCode(), result.getMessage());
                            }
                            // An empty page rather than nothing, so the activity still records the
                            // page and stops paging (0 is below PAGE_SIZE).
                            activity.showBooks(new ArrayList<Book>(), page);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // showError does not move the page on, so the next load asks for the same
                        // page again.
                        loading = false;
                        DebugLog.error("LoadBooks onError: " + e);
                        if (activity != null) {
                            activity.showError(page);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void detach() {
        // The activity is dropped after unsubscribing; the null checks in the callbacks keep any
        // result that still arrives from reaching it.
        unsubscribe();
        activity = null;
    }
}
