/*
 * Shows a paged list of books. initViews reads the intent extras, wires the list and its scroll
 * listener, and asks the presenter for page 1. The presenter answers with showBooks or showError;
 * showBooks appends the page, records its number and sets lastPage when fewer than PAGE_SIZE books
 * came back. The scroll listener asks for page + 1 whenever the last row is visible, no load is
 * running and lastPage is unset. A tapped book opens CoverActivity by its id, and releaseResources
 * detaches the presenter and releases the adapter.
 */
package com.dordetra.sdk.modules.tabulation.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dordetra.sdk.BaseActivity;
import com.dordetra.sdk.R;
import com.dordetra.sdk.adapter.BookListAdapter;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.listener.BookListener;
import com.dordetra.sdk.modules.cover.view.CoverActivity;
import com.dordetra.sdk.modules.tabulation.presenter.TabulationPresenter;

import java.util.ArrayList;

/**
 * A list of books (extras uri, name, title, type): a category of the store ("category": the uri is
 * the boy or girl type list, the name its query), a skip icon's or a feed section's list. The next
 * page loads when the list is scrolled to its end, until a page comes back short.
 */
public class TabulationActivity extends BaseActivity<TabulationPresenter> implements BookListener {

    private TabulationPresenter presenter;
    private BookListAdapter adapter;
    /**
     * Every page loaded so far, in order; the adapter shows this same list.
     */
    private final ArrayList<Book> books = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private TextView emptyText;

    private String uri;
    private String query;
    /**
     * The last page shown, 0 before any, so the first scroll load after a failed page 1 asks for
     * page 1 again.
     */
    private int page;
    /**
     * Set by showBooks from the size of the latest page, and never cleared.
     */
    private boolean lastPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_tabulation);
        presenter = new TabulationPresenter(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        uri = intent.getStringExtra("uri");
        // Only a category list sends a query (the category's name); other lists send null.
        query = "category".equals(intent.getStringExtra("type")) ? intent.getStringExtra("name") : null;
        ((TextView) findViewById(R.id.tabulation_title)).setText(intent.getStringExtra("title"));
        findViewById(R.id.tabulation_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        emptyText = findViewById(R.id.tabulation_empty);
        RecyclerView listView = findViewById(R.id.tabulation_result);
        layoutManager = new LinearLayoutManager(this);
        adapter = new BookListAdapter(this, books);
        adapter.setOnBookClickListener(this);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // With 20 books from page 1 and lastPage unset, the row at index 19 coming into
                // view meets 19 >= 19 and page 2 is requested; the loading flag blocks repeats
                // until it answers.
                if (!lastPage && !presenter.isLoading()
                        && layoutManager.findLastVisibleItemPosition() >= books.size() - 1) {
                    presenter.loadBooks(uri, query, page + 1);
                }
            }
        });
        // Without a uri nothing is requested and the empty text shows at once.
        if (TextUtils.isEmpty(uri)) {
            showEmptyLayout();
        } else {
            presenter.loadBooks(uri, query, 1);
        }
    }

    public void showBooks(ArrayList<Book> pageBooks, int page) {
        this.page = page;
        // A page of 20 leaves paging open; a page of 7, or the empty page a failed result gives,
        // ends it.
        lastPage = pageBooks.size() < TabulationPresenter.PAGE_SIZE;
        for (Book book : pageBooks) {
            // Marks each row as a book for the adapter's view type.
            book.item_type = BookListAdapter.TYPE_BOOK;
            books.add(book);
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only while no page has added a book.
        emptyText.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void showError(int page) {
        showToast("网络貌似不给力~");
        // page and lastPage stay as they were, so scrolling to the end retries the same page.
        emptyText.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBookSelected(Book book) {
        // Books without an id open nothing.
        if (book != null && !TextUtils.isEmpty(book.id)) {
            Intent intent = new Intent(this, CoverActivity.class);
            intent.putExtra("id", book.id);
            startActivity(intent);
        }
    }

    @Override
    public void onBookClick(View view, Book book) {
        onBookSelected(book);
    }

    @Override
    public void showEmptyLayout() {
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void releaseResources() {
        if (presenter != null) {
            presenter.detach();
        }
        if (adapter != null) {
            adapter.release();
        }
    }
}
