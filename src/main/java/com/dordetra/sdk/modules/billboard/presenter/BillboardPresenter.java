/*
 * Presenter for the ranking tabs that turns a category name into pager pages. Three lookup tables
 * drive it: a category to its tab names, a tab name to its API path, and three click-rank paths to
 * their time type. loadRankTabs adds one result page per tab of a known category, and getTimeType
 * answers path lookups.
 */
package com.dordetra.sdk.modules.billboard.presenter;

import android.os.Bundle;

import com.dordetra.sdk.BasePresenter2;
import com.dordetra.sdk.modules.billboard.BillboardTabContract;
import com.dordetra.sdk.modules.billboard.adapter.BillboardPagerAdapter;
import com.dordetra.sdk.modules.billboard.view.BillboardActivity;
import com.dordetra.sdk.modules.billboard.view.fragment.BillboardResultFragment;

import java.util.HashMap;

public class BillboardPresenter extends BasePresenter2 implements BillboardTabContract.Presenter {
    private BillboardActivity activity;

    /**
     * Only the "榜单" category exists; its five tab names are also the keys of rankPathMap.
     */
    private HashMap<String, String[]> categoryMap = new HashMap<String, String[]>() {
        {
            put("榜单", new String[]{"总排行榜", "完本榜", "收藏榜", "字数榜", "新书榜"});
        }
    };
    private HashMap<String, String> rankPathMap = new HashMap<String, String>() {
        {
            //榜单
            put("总排行榜", "/v2/sdk/ranks/click"); //点击量
            put("完本榜", "/v2/sdk/ranks/finish");
            put("收藏榜", "/v2/sdk/ranks/follows");
            put("字数榜", "/v2/sdk/ranks/word"); //字数
            put("新书榜", "/v2/sdk/ranks/fresh");
        }
    };
    private HashMap<String, String> timeMap = new HashMap<String, String>() {
        {
            put("/v2/sdk/ranks/click/year", "year");
            put("/v2/sdk/ranks/click/week", "week");
            put("/v2/sdk/ranks/click/month", "month");
        }
    };

    public BillboardPresenter(BillboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadRankTabs(BillboardPagerAdapter pagerAdapter, String rank, String channel, String timeType) {
        // An unknown rank adds no pages. The channel and timeType arguments are not passed on, and
        // every tab gets an empty channel.
        if (categoryMap.containsKey(rank)) {
            addRankTabs(pagerAdapter, categoryMap.get(rank), "");
        }
    }

    @Override
    public String getTimeType(String path) {
        // Returns null for any path not listed, for example "/v2/sdk/ranks/click" itself, while
        // "/v2/sdk/ranks/click/week" gives "week".
        return timeMap.get(path);
    }

    private void addRankTabs(BillboardPagerAdapter pagerAdapter, String[] tabs, String topCat) {
        for (String tab : tabs) {
            String uri = rankPathMap.get(tab);
            Bundle bundle = new Bundle();
            bundle.putString("uri", uri);
            bundle.putString("title", tab);
            bundle.putString("channel", topCat);
            // The tab name serves as both page title and key; the bundle carries the tab's path,
            // its name and the empty channel.
            pagerAdapter.addPage(tab, tab, BillboardResultFragment.class, bundle);
        }
    }

    @Override
    public void detach() {
        if (activity != null) {
            activity = null;
        }
    }
}
