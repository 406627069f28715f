/*
 * Collects a presenter's Rx disposables in one container that is created on first use. detach
 * cancels all of them, and later additions still work.
 */
package com.dordetra.sdk;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * A presenter that keeps its screen's requests, so that leaving the screen cancels them.
 */
public abstract class BasePresenter2 implements BasePresenter {

    /**
     * Stays null until the first addSubscription, so a presenter that never subscribes allocates
     * nothing.
     */
    private CompositeDisposable subscriptions;

    protected void addSubscription(Disposable disposable) {
        if (subscriptions == null) {
            subscriptions = new CompositeDisposable();
        }
        subscriptions.add(disposable);
    }

    public void unsubscribe() {
        if (subscriptions != null) {
            // clear disposes every held disposable but leaves the container usable, so a request
            // added afterwards is kept and can be cancelled again.
            subscriptions.clear();
        }
    }

    @Override
    public void detach() {
        unsubscribe();
    }

    /**
     * The screen went to the background.
     */
    public void onPause() {
    }
}
