/*
 * Shows a three-column store grid filled by BookStoreAdapter, spaced with SpaceItemDecoration, and
 * opens TabulationActivity when the adapter reports a selected type and title pair. initView
 * creates the StorePresenter and then calls initData to build the grid. Page start and end are
 * reported to StatService on resume and pause, and release detaches the presenter and drops the
 * adapter and layout manager.
 */
package com.dordetra.sdk.modules.home.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.dordetra.sdk.BaseFragment;
import com.dordetra.sdk.R;
import com.dordetra.sdk.listener.PairCallback;
import com.dordetra.sdk.modules.home.HomeBannerContract;
import com.dordetra.sdk.modules.home.adapter.BookStoreAdapter;
import com.dordetra.sdk.modules.home.presenter.StorePresenter;
import com.dordetra.sdk.modules.home.layout.SpaceItemDecoration;
import com.dordetra.sdk.modules.tabulation.view.TabulationActivity;

public class BookStoreFragment extends BaseFragment<StorePresenter> implements PairCallback, HomeBannerContract.HomeBannerView {

    RecyclerView bookList;

    private BookStoreAdapter adapter;
    private GridLayoutManager layoutManager;

    StorePresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getContext(), BookStoreFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getContext(), BookStoreFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_book_store, container, false);
    }

    @Override
    protected void initView(View contentView) {
        bookList = contentView.findViewById(R.id.book_store_result);
        // The presenter gets this fragment as its view before the grid is built.
        presenter = new StorePresenter(this);
        initData();
    }

    @Override
    public void initData() {
        layoutManager = new GridLayoutManager(getContext(), 3);
        adapter = new BookStoreAdapter(getContext());
        adapter.setListener(this);
        SpaceItemDecoration decoration = new SpaceItemDecoration(getResources());
        // The adapter, layout manager and spacing are attached only if the list view was found in
        // the layout.
        if (bookList != null) {
            bookList.setAdapter(adapter);
            bookList.setLayoutManager(layoutManager);
            bookList.addItemDecoration(decoration);
        }
    }

    @Override
    public void release() {

        if (presenter != null) {
            presenter.detach();
        }

        if (adapter != null) {
            adapter = null;
        }

        if (layoutManager != null) {
            // The layout manager's child views are removed before the reference is dropped.
            layoutManager.removeAllViews();
            layoutManager = null;
        }
    }

    @Override
    public void onPairSelected(String type, String title) {

        // Both values must be non-empty; otherwise the selection is ignored.
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(title)) {
            Intent intent = new Intent();
            intent.setClass(getContext(), TabulationActivity.class);
            Bundle bundle = new Bundle();
            // The title goes under "uri", the type under both "name" and "title", and "type" is
            // always "category".
            bundle.putString("uri", title);
            bundle.putString("name", type);
            bundle.putString("type", "category");
            bundle.putString("title", type);
            intent.putExtras(bundle);
            // The activity is started only while the host activity exists and is not finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                getContext().startActivity(intent);
            }
        }
    }

}
