/*
 * Shows one rank's book list, page by page, with pull to refresh. onCreateView reads uri and
 * channel from the arguments, builds the presenter and the list, and loads page 1 when uri is
 * present. The presenter drives the view through the View2 callbacks: showBooks replaces the list,
 * appendBooks adds a page, setLoadMoreEnabled allows further pages, and the loading and error
 * calls show progress or a toast. page, timeType and loadMoreEnabled are shared by the scroll
 * listener, reload and updateQuery, so every request uses the current period.
 */
package com.dordetra.sdk.modules.billboard.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dordetra.sdk.R;
import com.dordetra.sdk.adapter.BookListAdapter;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.listener.BookListener;
import com.dordetra.sdk.modules.billboard.BillboardResultContract;
import com.dordetra.sdk.modules.billboard.presenter.BillboardResultPresenter;
import com.dordetra.sdk.modules.billboard.view.BillboardActivity;
import com.dordetra.sdk.modules.cover.view.CoverActivity;
import com.dordetra.sdk.widget.CustomRefreshLayout;

import java.util.ArrayList;

/**
 * One rank's books (arguments uri, title, channel), paged as the list scrolls; a period chosen on
 * the screen reloads the ranks that have it.
 */
public class BillboardResultFragment extends Fragment implements BillboardResultContract.View2, BookListener {

    /**
     * Owned here and shared with BookListAdapter, so every change must be followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<Book> books = new ArrayList<>();
    private BillboardResultPresenter presenter;
    private BookListAdapter adapter;
    private CustomRefreshLayout refreshLayout;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;

    private String uri;
    private String channel;
    /**
     * Null until updateQuery finds a period for this rank, so the first loads go out without one.
     */
    private String timeType;
    /**
     * Counts pages from 1; reload resets it, and each scroll-triggered load adds one.
     */
    private int page = 1;
    /**
     * Only the presenter sets this, through setLoadMoreEnabled; the scroll listener reads it.
     */
    private boolean loadMoreEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_billboard_result, container, false);
        Bundle arguments = getArguments();
        uri = arguments == null ? null : arguments.getString("uri");
        channel = arguments == null ? null : arguments.getString("channel");
        presenter = new BillboardResultPresenter(this);
        refreshLayout = view.findViewById(R.id.billboard_refresh);
        emptyText = view.findViewById(R.id.billboard_empty);
        RecyclerView listView = view.findViewById(R.id.billboard_result);
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new BookListAdapter(getContext(), books);
        adapter.setOnBookClickListener(this);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads the next page once the last row is visible, for example with 20 books and
                // row 19 shown. isLoading stops one scroll burst from asking twice. On an empty
                // list both sides are -1, so the test still passes when loading more is enabled.
                if (loadMoreEnabled && !presenter.isLoading()
                        && layoutManager.findLastVisibleItemPosition() >= books.size() - 1) {
                    page++;
                    presenter.loadBooks(uri, channel, timeType, page, false);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });
        // With no uri there is nothing to ask for, so the list stays empty until something else
        // sets it.
        if (!TextUtils.isEmpty(uri)) {
            reload();
        }
        return view;
    }

    private void reload() {
        page = 1;
        // true marks a fresh first page; the scroll listener passes false for later pages.
        presenter.loadBooks(uri, channel, timeType, page, true);
    }

    /**
     * A period ("year", "month", "week") chosen on the screen; the ranks without it keep theirs.
     */
    public void updateQuery(String query) {
        // The path is uri + "/" + query, so uri "a" and "week" ask about "a/week". The result is
        // null when the host is not a BillboardActivity.
        String type = getActivity() instanceof BillboardActivity
                ? ((BillboardActivity) getActivity()).getTimeType(uri + "/" + query) : null;
        // A rank without the period, or a call before onCreateView has built the presenter,
        // changes nothing and keeps the current list.
        if (type != null && presenter != null) {
            timeType = type;
            reload();
        }
    }

    @Override
    public void setRefreshEnabled(boolean enable) {
        refreshLayout.setRefreshEnabled(enable);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void showBooks(ArrayList<Book> result) {
        // Clears first, so a reload never keeps rows from an earlier period or page.
        books.clear();
        appendBooks(result);
    }

    @Override
    public void appendBooks(ArrayList<Book> result) {
        for (Book book : result) {
            // Tags each book as a plain book row for BookListAdapter, whatever type the result
            // carried.
            book.item_type = BookListAdapter.TYPE_BOOK;
            books.add(book);
        }
        adapter.notifyDataSetChanged();
        // Shows the empty text only when no rows are left after the append.
        emptyText.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showEmpty() {
        books.clear();
        adapter.notifyDataSetChanged();
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        loadMoreEnabled = enable;
    }

    @Override
    public void showLoading(boolean visible) {
        refreshLayout.setRefreshing(visible);
    }

    @Override
    public void showError() {
        // getContext is null once the fragment is detached, and a late error is then dropped.
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.qg_no_net, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBookSelected(Book book) {
        if (book != null && !TextUtils.isEmpty(book.id)) {
            Intent intent = new Intent(getContext(), CoverActivity.class);
            intent.putExtra("id", book.id);
            startActivity(intent);
        }
    }

    @Override
    public void onBookClick(View view, Book book) {
        onBookSelected(book);
    }

    @Override
    public void onDestroyView() {
        // Detaching first stops presenter callbacks from reaching views that are being torn down.
        if (presenter != null) {
            presenter.detach();
        }
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroyView();
    }
}
