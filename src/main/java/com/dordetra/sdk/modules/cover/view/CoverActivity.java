/*
 * Shows a book's cover page from the "id" extra. onCreate makes the presenter and then initViews,
 * which starts loadBook. The presenter later calls showBook and showAdvice, or showEmptyLayout on
 * failure. book stays null until showBook, and every button does nothing before then. The shelf
 * button follows BookShelfManager, rechecked on every resume and after an add. The read button
 * resumes from the shelf copy's sequence and offset when there is one.
 */
package com.dordetra.sdk.modules.cover.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dordetra.sdk.BaseActivity;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.glide.GlideRoundTransform;
import com.dordetra.sdk.listener.BookListener;
import com.dordetra.sdk.modules.catalog.view.CatalogActivity;
import com.dordetra.sdk.modules.cover.presenter.CoverPresenter;
import com.dordetra.sdk.modules.home.adapter.ListBookAdapter;
import com.dordetra.sdk.modules.read.activity.ReaderActivity;
import com.dordetra.sdk.utils.BookShelfManager;
import com.dordetra.sdk.utils.StatEvents;

import java.util.ArrayList;

/**
 * A book's cover page (extra "id"): its detail, the books advised with it, and the buttons to put
 * it on the shelf, read it and open its catalog.
 */
public class CoverActivity extends BaseActivity<CoverPresenter> implements View.OnClickListener, BookListener {

    private CoverPresenter presenter;
    /**
     * Null until showBook, so onClick and updateInsertButton do nothing before the detail loads.
     */
    private Book book;
    private ListBookAdapter adviceAdapter;

    private ImageView coverImage;
    private TextView nameText;
    private TextView authorText;
    private TextView descriptionText;
    private TextView insertButton;
    private RecyclerView adviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_cover);
        // initViews calls loadBook, so the presenter must be built first.
        presenter = new CoverPresenter(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Rechecks the shelf each time the page comes back into view, since another screen may
        // have added the book.
        updateInsertButton();
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void initViews() {
        coverImage = findViewById(R.id.cover_image);
        nameText = findViewById(R.id.cover_name);
        authorText = findViewById(R.id.cover_author);
        descriptionText = findViewById(R.id.cover_description);
        insertButton = findViewById(R.id.cover_insert);
        adviceList = findViewById(R.id.cover_advice);
        insertButton.setOnClickListener(this);
        findViewById(R.id.cover_read).setOnClickListener(this);
        findViewById(R.id.cover_catalog).setOnClickListener(this);
        adviceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        String id = getIntent().getStringExtra("id");
        // No id means nothing to ask for, so the empty layout shows at once.
        if (TextUtils.isEmpty(id)) {
            showEmptyLayout();
        } else {
            presenter.loadBook(id);
        }
    }

    public void showBook(Book book) {
        this.book = book;
        nameText.setText(book.name);
        // A book without an author shows an empty author line.
        authorText.setText(book.author == null ? "" : book.author.name);
        descriptionText.setText(book.description);
        // Books without an image get the default cover, the same one Glide uses as placeholder and
        // on error.
        if (!TextUtils.isEmpty(book.image)) {
            Glide.with(this).load(book.image)
                    .apply(new RequestOptions().transform(new GlideRoundTransform(this))
                            .placeholder(R.drawable.icon_cover_default).error(R.drawable.icon_cover_default))
                    .into(coverImage);
        } else {
            coverImage.setImageResource(R.drawable.icon_cover_default);
        }
        updateInsertButton();
    }

    public void showAdvice(ArrayList<Book> books) {
        // Builds a new adapter on every call, tagged "cover"; the previous one is not released
        // here.
        adviceAdapter = new ListBookAdapter(this, books, this, "cover");
        adviceList.setAdapter(adviceAdapter);
    }

    private void updateInsertButton() {
        if (book != null) {
            boolean onShelf = BookShelfManager.getInstance(this).containsBook(book.id);
            // Once the book is on the shelf the button is disabled, so it cannot be added twice
            // from here.
            insertButton.setText(onShelf ? "已在书架" : "加入书架");
            insertButton.setEnabled(!onShelf);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks before the detail loads are ignored.
        if (book == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.cover_insert) {
            StatEvents.logCoverInsertBookshelf(this);
            BookShelfManager.getInstance(this).addBook(book, false);
            showToast("已加入书架！");
            updateInsertButton();
        } else if (id == R.id.cover_read) {
            StatEvents.logCoverRead(this);
            // The shelf copy holds the reading progress. Without one the reader opens at sequence
            // 0, offset 0.
            Book stored = BookShelfManager.getInstance(this).getBook(book.id, 0);
            Intent intent = new Intent(this, ReaderActivity.class);
            intent.putExtra("book", book);
            intent.putExtra("sequence", stored == null ? 0 : stored.sequence);
            intent.putExtra("offset", stored == null ? 0 : stored.offset);
            startActivity(intent);
        } else if (id == R.id.cover_catalog) {
            StatEvents.logCoverCatalog(this);
            Intent intent = new Intent(this, CatalogActivity.class);
            intent.putExtra("book", book);
            startActivity(intent);
        }
    }

    @Override
    public void onBookSelected(Book book) {
        if (book != null && !TextUtils.isEmpty(book.id)) {
            // An advised book opens another cover page on top of this one.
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
        // Replaces the whole layout, so the cover's buttons and lists are no longer on screen.
        setContentView(R.layout.layout_view_empty);
    }

    @Override
    public void releaseResources() {
        // Cleared so a repeated release does nothing.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }
        if (adviceAdapter != null) {
            adviceAdapter.release();
            adviceAdapter = null;
        }
    }
}
