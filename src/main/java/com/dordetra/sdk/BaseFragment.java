/*
 * A fragment base that splits view creation into two abstract steps and ties release to
 * onDestroyView. It does not call initData itself, and it does not assign the presenter field, so
 * subclasses decide when data loads and where the presenter comes from.
 */
package com.dordetra.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * A page of the reader: builds its content view (onCreateContentView, then initView) and releases
 * it when the view goes.
 */
public abstract class BaseFragment<P extends BasePresenter2> extends Fragment {

    /**
     * Not set in this class; a subclass assigns it and drives it.
     */
    protected P presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = onCreateContentView(inflater, container, savedInstanceState);
        // initView receives exactly the view that onCreateContentView returned, before Android
        // gets it, so it can look up children at once.
        initView(contentView);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Released at every onDestroyView, which can happen several times while the fragment
        // itself lives on the back stack.
        release();
        super.onDestroyView();
    }

    protected abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView(View contentView);

    public abstract void initData();

    public abstract void release();

    public void showToast(String message) {
        // getContext is null once the fragment is detached; the check turns a late message into a
        // no-op.
        if (getContext() != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(String message) {
        showToast(message);
    }
}
