/*
 * Both loadBooks variants choose a BookApi call and pass it to load. load sets the loading flag,
 * shows the spinner for a first page and subscribes, adding the subscription to the BasePresenter2
 * container so detach cancels it. A reply either replaces the list, shows the empty state or is
 * appended, and load-more stays enabled only while full pages arrive.
 */
package com.dordetra.sdk.modules.billboard.presenter;

import com.dordetra.sdk.BasePresenter2;
import com.dordetra.sdk.RxTransformers;
import com.dordetra.sdk.api.ApiFactory2;
import com.dordetra.sdk.api.BookApi;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.CommunalResult;
import com.dordetra.sdk.modules.billboard.BillboardResultContract;
import com.dordetra.sdk.utils.DebugLog;

import java.util.ArrayList;

import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Loads a rank page by page: the rank's path, or the path and a period (year, month, week) where
 * the rank has one.
 */
public class BillboardResultPresenter extends BasePresenter2 implements BillboardResultContract.Presenter {

    /**
     * Page size sent with every request and also the threshold for keeping load-more on.
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Set to null by detach; every callback checks it before touching the screen.
     */
    private BillboardResultContract.View2 view;
    /**
     * Not synchronized; it is set when a request starts and cleared in onNext or onError.
     */
    private boolean loading;

    public BillboardResultPresenter(BillboardResultContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadBooks(String uri, String channel, String timeType, int pageNum, boolean isRefresh) {
        BookApi api = ApiFactory2.createService(BookApi.class);
        // A null timeType selects the plain rank list; otherwise the period-based call is used.
        // Keywords are null here, unlike in the search variant.
        load(timeType == null ? api.searchBooks(uri, null, pageNum, PAGE_SIZE)
                : api.getDynamicBooks(uri, timeType, null, pageNum, PAGE_SIZE), isRefresh);
    }

    @Override
    public void loadBooks(String keywords, String uri, String channel, int pageNum) {
        // A page number of 1 or less counts as a refresh, so the first search page replaces the
        // list and later pages are appended.
        load(ApiFactory2.createService(BookApi.class).searchBooks(uri, keywords, pageNum, PAGE_SIZE), pageNum <= 1);
    }

    @Override
    public boolean isLoading() {
        // Callers can check this to avoid requesting a second page while one is in flight; load
        // itself does not refuse overlapping calls.
        return loading;
    }

    private void load(Flowable<CommunalResult<ArrayList<Book>>> request, final boolean refresh) {
        loading = true;
        // The full-screen spinner shows only for a refresh; loading a further page does not show
        // it.
        if (view != null && refresh) {
            view.showLoading(true);
        }
        addSubscription(request.compose(RxTransformers.INSTANCE.<CommunalResult<ArrayList<Book>>>ioMainTransformer())
                .subscribeWith(new DisposableSubscriber<CommunalResult<ArrayList<Book>>>() {
                    @Override
                    public void onNext(CommunalResult<ArrayList<Book>> result) {
                        // Cleared before the view check, so the flag is also correct after detach.
                        loading = false;
                        if (view == null) {
                            return;
                        }
                        view.showLoading(false);
                        view.setRefreshing(false);
                        // A null reply, an error code or a null model all become an empty list, so
                        // a failed refresh shows the empty state, not the error state.
                        ArrayList<Book> books = result != null && result.checkResultAvailable() ? result.getModel() : new ArrayList<Book>();
                        // Example: a page of 20 books keeps load-more on, while 13 books marks the
                        // last page and turns it off. A final page of exactly 20 leaves it on, and
                        // the next request then returns an empty page.
                        view.setLoadMoreEnabled(books.size() >= PAGE_SIZE);
                        if (refresh) {
                            if (books.isEmpty()) {
                                view.showEmpty();
                            } else {
                                view.showBooks(books);
                            }
                        } else {
                            // An empty later page appends nothing and only turns load-more off.
                            view.appendBooks(books);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                        DebugLog.error("LoadRank onError: " + e);
                        if (view != null) {
                            view.showLoading(false);
                            view.setRefreshing(false);
                            view.showError();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void detach() {
        // Subscriptions are disposed before the view is dropped, so no callback runs for this
        // request afterwards; the view checks in the callbacks remain as a guard.
        unsubscribe();
        view = null;
    }
}
