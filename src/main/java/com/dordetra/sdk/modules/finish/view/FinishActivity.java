/*
 * Shows books related to the one passed in the launch intent, in a three-column grid. onCreate
 * builds the presenter and views and starts the first load. The presenter then calls showLoading,
 * showRecommendList, showContent or showEmpty, which fill the list and switch the refresh spinner
 * and loading page. Tapping a book opens the reader when the shelf holds it, otherwise its cover
 * page. releaseResources undoes this setup, stopping the presenter before detaching it.
 */
package com.dordetra.sdk.modules.finish.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.dordetra.sdk.BaseActivity;
import com.dordetra.sdk.R;
import com.dordetra.sdk.adapter.BookFinishAdapter;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.listener.BookListener;
import com.dordetra.sdk.modules.cover.view.CoverActivity;
import com.dordetra.sdk.modules.finish.FinishContract;
import com.dordetra.sdk.modules.finish.presenter.FinishPresenterImpl;
import com.dordetra.sdk.modules.finish.util.FinishItemDecoration;
import com.dordetra.sdk.modules.finish.util.FinishSpanSizeLookup;
import com.dordetra.sdk.modules.read.activity.ReaderActivity;
import com.dordetra.sdk.utils.BookShelfManager;
import com.dordetra.sdk.widget.CustomLoadingPage;
import com.dordetra.sdk.widget.CustomRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FinishActivity extends BaseActivity<FinishPresenterImpl> implements BookListener, FinishContract.FinishView {

    private Toolbar toolbar;
    private CustomRefreshLayout refreshLayout;
    private FrameLayout contentFrame;
    private RecyclerView resultView;
    private GridLayoutManager layoutManager;
    private FinishItemDecoration itemDecoration;
    private FinishSpanSizeLookup spanSizeLookup;

    /**
     * Backing list given to the adapter; showRecommendList clears and refills it in place with
     * header placeholders followed by the fetched books.
     */
    private ArrayList<Book> books = new ArrayList<>();
    private BookFinishAdapter adapter;

    private CustomLoadingPage loadingPage;

    /**
     * Obtained on the first book selection.
     */
    private BookShelfManager recordManager;

    /**
     * Taken from the intent's "Book" extra; its id keys both the first load and every retry from
     * the loading page.
     */
    private Book book;

    FinishPresenterImpl presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_finish);

        // The presenter is created before initViews, because initViews starts the first load through
        // it.
        presenter = new FinishPresenterImpl(this);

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
        if (intent != null) {
            book = (Book) intent.getSerializableExtra("Book");
        }

        toolbar = findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);

        refreshLayout = findViewById(R.id.finish_refresh);
        contentFrame = findViewById(R.id.finish_content);
        resultView = findViewById(R.id.finish_result);

        toolbar.setTitle("相关书籍推荐");

        // The spinner starts running with pull and load-more off, so only showContent or showEmpty
        // stop it.
        refreshLayout.setRefreshEnabled(true);
        refreshLayout.setRefreshing(true);
        refreshLayout.setLoadMoreEnabled(false);
        refreshLayout.setPullEnabled(false);


        adapter = new BookFinishAdapter(this, book, books);
        adapter.setOnBookClickListener(this);
        itemDecoration = new FinishItemDecoration(this);

        // Three spans per row: the width FinishSpanSizeLookup gives full-row items and the column
        // count FinishItemDecoration's insets are laid out for.
        layoutManager = new GridLayoutManager(this, 3);
        spanSizeLookup = new FinishSpanSizeLookup(adapter);
        layoutManager.setSpanSizeLookup(spanSizeLookup);

        resultView.setLayoutManager(layoutManager);
        resultView.setAdapter(adapter);
        resultView.addItemDecoration(itemDecoration);

        // Passing true makes showLoading build the loading page over contentFrame before the
        // request starts.
        presenter.loadRecommend(book.id, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void releaseResources() {
        // unsubscribe runs before detach because the presenter's callbacks use the activity
        // reference that detach clears.
        if (presenter != null) {
            presenter.unsubscribe();
            presenter.detach();
            presenter = null;
        }

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        if (layoutManager != null) {
            layoutManager.removeAllViews();
            layoutManager = null;
        }

        if (spanSizeLookup != null) {
            spanSizeLookup.release();
            spanSizeLookup = null;
        }

        if (itemDecoration != null) {
            itemDecoration = null;
        }

        if (recordManager != null) {
            recordManager = null;
        }

        if (refreshLayout != null) {
            refreshLayout.release();
            refreshLayout.removeAllViews();
            refreshLayout = null;
        }

        if (loadingPage != null) {
            loadingPage.release();
            loadingPage = null;
        }
    }

    @Override
    public void onBookClick(View view, Book book) {

    }

    @Override
    public void onBookSelected(Book item) {
        // Items without an id are ignored, so tapping one does nothing.
        if (item != null && !TextUtils.isEmpty(item.id)) {
            if (recordManager == null) {
                recordManager = BookShelfManager.getInstance(this);
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            // A book already on the shelf reopens in the reader, and SINGLE_TOP with CLEAR_TOP
            // reuses a reader instance already on the back stack. Any other book opens the cover
            // page with just its id.
            if (recordManager.containsBook(item.id)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(this, ReaderActivity.class);
                Book book = recordManager.getBook(item.id, 0);
                // The shelf's copy supplies sequence, offset and the book itself; the tapped
                // item's values are used when getBook returns null.
                if (book != null) {
                    bundle.putInt("sequence", book.sequence);
                    bundle.putInt("offset", book.offset);
                    bundle.putSerializable("book", book);
                } else {
                    bundle.putInt("sequence", item.sequence);
                    bundle.putInt("offset", item.offset);
                    bundle.putSerializable("book", item);
                }
            } else {
                intent.setClass(this, CoverActivity.class);
                bundle.putString("id", item.id);
            }

            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void showLoading(boolean show) {
        // Only a true argument does anything. The page is built on the first call and reused
        // afterwards. Its reload action reissues the request with showLoading false, so a retry
        // never builds another page.
        if (show) {
            if (loadingPage != null) {
                loadingPage.onSuccess();
            } else {
                loadingPage = new CustomLoadingPage(this, contentFrame);
                loadingPage.setReloadAction(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        return retry();
                    }

                    public Void retry() throws Exception {
                        if (presenter != null) {
                            presenter.loadRecommend(book.id, false);
                        }
                        return null;
                    }
                });
            }
        }
    }

    @Override
    public void showContent() {
        // Both fields are null after releaseResources, hence the checks.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (loadingPage != null) {
            loadingPage.onSuccess();
        }
    }

    @Override
    public void showEmpty() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (loadingPage != null) {
            loadingPage.onError();
        }
    }

    @Override
    public void showRecommendList(List<Book> list) {
        if (books == null) {
            books = new ArrayList<>();
        } else {
            books.clear();
        }

        // Placeholder 129 is always first, even for an empty list; 130 and the books follow only
        // when the list has entries. Example: four books, one with a blank id, give [129, 130, b1,
        // b2, b3].
        books.add(newPlaceholderBook(129));

        if (list != null && list.size() > 0) {
            books.add(newPlaceholderBook(130));

            for (Book book : list) {
                // Null books and books with a blank id are dropped.
                if (book != null && !TextUtils.isEmpty(book.id)) {
                    books.add(book);
                }
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Placeholder row that carries only an item type, used for the list's header entries.
     */
    private Book newPlaceholderBook(int type) {
        Book book = new Book();
        book.item_type = type;

        return book;
    }

}
