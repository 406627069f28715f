/*
 * Hosts the book catalog as a standalone screen: it reads the Book from the launching Intent,
 * shows a toolbar, and places one CatalogResultFragment under the tag "catalog", passing it the
 * book and a "form" marker naming this screen. The presenter is created in onCreate before
 * initViews runs and is paused with the activity; releaseResources detaches it and swaps in an
 * empty layout. Page statistics are reported in matched onResume and onPause calls.
 */
package com.dordetra.sdk.modules.catalog.view;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.baidu.mobstat.StatService;
import com.dordetra.sdk.BaseActivity;
import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.modules.catalog.presenter.CatalogPresenter;
import com.dordetra.sdk.modules.catalog.view.fragment.CatalogResultFragment;

public class CatalogActivity extends BaseActivity<CatalogPresenter> {

    CatalogPresenter presenter;

    Toolbar toolbar;

    private Book book;

    private CatalogResultFragment catalogFragment;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_catalog);

        presenter = new CatalogPresenter(this);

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
    public void initViews() {
        Intent intent  = getIntent();
        if (intent != null) {
            // Without a "book" extra this stays null and the fragment receives a null book.
            book = (Book) intent.getSerializableExtra("book");
        }

        toolbar = findViewById(R.id.common_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.qg_catalog);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Looking up by tag reuses a fragment the FragmentManager restored after recreation
        // instead of adding a second copy.
        catalogFragment = (CatalogResultFragment) getSupportFragmentManager().findFragmentByTag("catalog");

        Bundle bundle = new Bundle();
        bundle.putSerializable("book", book);
        bundle.putString("form", "CatalogActivity");

        // The argument bundle is only attached to a newly created fragment; a restored one keeps
        // its saved arguments.
        if (catalogFragment == null) {
            catalogFragment = new CatalogResultFragment();
            catalogFragment.setArguments(bundle);
            transaction.add(R.id.catalog_content, catalogFragment, "catalog");
        } else {
            transaction.show(catalogFragment);
        }

        // Committing is skipped on a finishing activity; allowing state loss lets the commit run
        // after state was saved without throwing.
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void releaseResources() {
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }

        try {
            // Replacing the content view drops the old view tree; a missing layout resource is
            // only logged.
            setContentView(R.layout.layout_view_empty);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home button closes this screen.
        if (id == android.R.id.home) {
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
