/*
 * Shows a rank screen: a titled pager of rank tabs and three period buttons. onCreate makes the
 * presenter before initViews, because initViews asks it to fill the pager adapter with the tabs
 * for the title from the intent. A period button passes "year", "month" or "week" to the pager
 * adapter. Each BillboardResultFragment then calls back into getTimeType to learn whether its rank
 * supports that period. releaseResources detaches the presenter and releases the adapter.
 */
package com.dordetra.sdk.modules.billboard.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dordetra.sdk.BaseActivity;
import com.dordetra.sdk.R;
import com.dordetra.sdk.modules.billboard.BillboardTabContract;
import com.dordetra.sdk.modules.billboard.adapter.BillboardPagerAdapter;
import com.dordetra.sdk.modules.billboard.presenter.BillboardPresenter;
import com.dordetra.sdk.widget.NavigationBarStrip;

/**
 * The ranks (extras uri, title "榜单"): one tab per rank (BillboardPresenter), and the period buttons
 * (year, month, week) that the ranks with periods follow.
 */
public class BillboardActivity extends BaseActivity<BillboardPresenter> implements BillboardTabContract.View2, View.OnClickListener {

    /**
     * Null after releaseResources, which getTimeType checks.
     */
    private BillboardPresenter presenter;
    private BillboardPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_billboard);
        // Has to exist before initViews, which calls loadRankTabs on it.
        presenter = new BillboardPresenter(this);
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
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.billboard_title)).setText(title);
        findViewById(R.id.billboard_back).setOnClickListener(this);
        findViewById(R.id.billboard_year).setOnClickListener(this);
        findViewById(R.id.billboard_month).setOnClickListener(this);
        findViewById(R.id.billboard_week).setOnClickListener(this);
        NavigationBarStrip navigationBar = findViewById(R.id.billboard_navigation);
        ViewPager viewPager = findViewById(R.id.billboard_pager);
        pagerAdapter = new BillboardPagerAdapter(this, getSupportFragmentManager(), navigationBar, viewPager);
        // The tabs come from the title extra; the pager adapter passed here holds both the strip
        // and the pager.
        presenter.loadRankTabs(pagerAdapter, title, "", null);
    }

    /**
     * The period of a rank path ("year", "month", "week"), or null where the rank has none.
     */
    public String getTimeType(String path) {
        // Returns null once releaseResources has cleared the presenter, so a late fragment call
        // leaves its period unchanged.
        return presenter == null ? null : presenter.getTimeType(path);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.billboard_back) {
            finish();
        } else if (id == R.id.billboard_year) {
            // The adapter takes only the bare period word; each fragment builds the full path
            // itself.
            pagerAdapter.updateQuery("year");
        } else if (id == R.id.billboard_month) {
            pagerAdapter.updateQuery("month");
        } else if (id == R.id.billboard_week) {
            pagerAdapter.updateQuery("week");
        }
    }

    @Override
    public void releaseResources() {
        if (presenter != null) {
            presenter.detach();
            // Cleared so a second releaseResources call does not detach twice.
            presenter = null;
        }
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
    }
}
