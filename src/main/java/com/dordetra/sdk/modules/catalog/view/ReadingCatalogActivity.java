/*
 * Shows, inside the reader, a full-screen panel with two tabs: the book's catalog and its
 * bookmarks. Each tab is a fragment in one container; switchTab hides whichever fragments exist,
 * then creates the chosen one on first use or shows it again, so a hidden fragment keeps its
 * state. The Book and the chapter sequence come from the Intent extras and are handed to both
 * fragments with a "form" marker naming this screen. Starting another activity and leaving by back
 * both use a sideways slide, and LeftSlideLayout adds swipe-back.
 */
package com.dordetra.sdk.modules.catalog.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dordetra.sdk.BaseActivity;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.modules.catalog.presenter.ReadingCatalogPresenter;
import com.dordetra.sdk.modules.catalog.view.fragment.BookmarkResultFragment;
import com.dordetra.sdk.modules.catalog.view.fragment.CatalogResultFragment;
import com.dordetra.sdk.utils.StatEvents;
import com.dordetra.sdk.widget.LeftSlideLayout;

public class ReadingCatalogActivity extends BaseActivity<ReadingCatalogPresenter> implements View.OnClickListener {

    ReadingCatalogPresenter presenter;

    protected LeftSlideLayout slideLayout;

    LinearLayout headLayout;

    TextView catalogTab;

    TextView bookmarkTab;

    FrameLayout contentLayout;

    private Book book;

    private FragmentManager fragmentManager;

    private CatalogResultFragment catalogFragment;

    private BookmarkResultFragment bookmarkFragment;

    /**
     * Chapter position from the Intent, forwarded to both fragments; stays 0 when the extra is
     * missing.
     */
    private int sequence = 0;

    /**
     * Selected tab: 0 is the catalog, 1 the bookmarks.
     */
    private int currentTab = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new ReadingCatalogPresenter(this);

        // The swipe-back wrapper is inflated without a parent and attached to this activity before
        // the content view is set.
        slideLayout = (LeftSlideLayout) LayoutInflater.from(this).inflate(R.layout.layout_activity_swipe_back, null);
        slideLayout.attachToActivity(this);

        setContentView(R.layout.layout_activity_reading_catalog);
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

        presenter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every activity started from here gets the same left-slide animation pair as the back exit
     * below.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
    }

    @Override
    public void initViews() {
        setFullScreen();

        headLayout = findViewById(R.id.reading_catalog_head);
        catalogTab = findViewById(R.id.reading_catalog);
        bookmarkTab = findViewById(R.id.reading_bookmark);
        contentLayout = findViewById(R.id.reading_catalog_content);

        catalogTab.setOnClickListener(this);
        bookmarkTab.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
        // Tag lookups pick up fragments restored after recreation, so switchTab shows them rather
        // than adding duplicates.
        catalogFragment = (CatalogResultFragment) fragmentManager.findFragmentByTag("catalog");
        bookmarkFragment = (BookmarkResultFragment) fragmentManager.findFragmentByTag("bookmark");

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            book = (Book) bundle.getSerializable("book");
            // getInt returns 0 when "sequence" is absent.
            sequence = bundle.getInt("sequence");
        }

        // currentTab is 0 on first launch, so the catalog tab opens first.
        switchTab(currentTab);
    }

    @Override
    public void releaseResources() {
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }

        if (catalogFragment != null) {
            // Only the references are cleared; the fragments themselves stay with the
            // FragmentManager.
            catalogFragment = null;
        }

        if (bookmarkFragment != null) {
            bookmarkFragment = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (R.id.reading_catalog == view.getId()) {
            // Tapping the already selected tab does nothing, avoiding a redundant transaction and
            // a repeated statistics event.
            if (currentTab != 0) {
                switchTab(0);
            }
        } else if (R.id.reading_bookmark == view.getId()) {
            if (currentTab != 1) {
                switchTab(1);
            }
        }
    }


    private void setFullScreen() {
        if (getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * A position other than 0 or 1 hides both fragments, leaves the tab highlights unchanged and
     * still becomes currentTab.
     */
    public void switchTab(int position) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        // A fresh bundle is built on each call but only reaches a fragment created in this call.
        Bundle bundle = new Bundle();
        bundle.putSerializable("book", book);
        bundle.putInt("sequence", sequence);
        bundle.putString("form", "ReadingCatalogActivity");

        switch (position) {
            case 0:
                if (catalogFragment == null) {
                    catalogFragment = new CatalogResultFragment();
                    catalogFragment.setArguments(bundle);
                    transaction.add(R.id.reading_catalog_content, catalogFragment, "catalog");
                } else {
                    transaction.show(catalogFragment);
                }
                // Only the catalog tab logs a display event, once per switch to it.
                StatEvents.logReadingCatalogDisplay(this);
                updateTabState(position);
                break;
            case 1:
                if (bookmarkFragment == null) {
                    bookmarkFragment = new BookmarkResultFragment();
                    bookmarkFragment.setArguments(bundle);
                    transaction.add(R.id.reading_catalog_content, bookmarkFragment, "bookmark");
                } else {
                    transaction.show(bookmarkFragment);
                }
                updateTabState(position);
                break;
            default:
                break;
        }

        currentTab = position;

        // The transaction is dropped if the activity is finishing; otherwise it commits even after
        // state was saved.
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }


    private void hideFragments(FragmentTransaction transaction) {
        if (catalogFragment != null) {
            transaction.hide(catalogFragment);
        }

        if (bookmarkFragment != null) {
            transaction.hide(bookmarkFragment);
        }
    }

    private void updateTabState(int position) {
        if (catalogTab != null) {
            // For positions 0 and 1 exactly one tab ends up marked selected.
            catalogTab.setSelected(position == 0 ? true : false);
        }

        if (bookmarkTab != null) {
            bookmarkTab.setSelected(position == 1 ? true : false);
        }
    }
}
