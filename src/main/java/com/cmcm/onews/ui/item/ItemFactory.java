/*
 * Turns a batch of news entries into list row objects and mixes ad rows in between them.
 * createItems unpacks the batch into its list and scenario. createItemsFromList walks the list,
 * drops entries that have an unsupported ctype and no data, asks shouldInsertAd whether an AdItem
 * goes before each entry, and picks a row class from the display code. shouldInsertAd reloads the
 * ad settings through loadAdConfig on every call, so the static adEnabled, adInterval and
 * installedLongEnough fields hold the values of the latest check.
 */
package com.cmcm.onews.ui.item;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.FeatureFlags;
import com.cmcm.cmnews.commonlibrary.internal.util.AppInfoHelper;
import com.cmcm.onews.loader.NewsBatch;
import com.cmcm.onews.model.Flags;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.NewsSourceType;
import com.cmcm.onews.model.ONewsScenario;

import java.util.ArrayList;
import java.util.List;

/**
 * 将新闻数据转换为列表项，并按配置的间隔插入广告项。
 */
public class ItemFactory {

    private static int adInterval;
    /**
     * Static initializers run in textual order, so the pre-incremented constants below take 1 to 9
     * (TYPE_RIGHT_ICON 1, TYPE_BIG_ICON 2, TYPE_THREE_ICON 7), and the counter ends at 9.
     */
    public static int typeCounter = 0;
    public static final int TYPE_RIGHT_ICON = ++typeCounter;
    public static final int TYPE_BIG_ICON = ++typeCounter;
    public static final int TYPE_SLOT_3 = ++typeCounter;
    public static final int TYPE_SLOT_4 = ++typeCounter;
    public static final int TYPE_SLOT_5 = ++typeCounter;
    public static final int TYPE_SLOT_6 = ++typeCounter;
    public static final int TYPE_THREE_ICON = ++typeCounter;
    public static final int TYPE_SLOT_8 = ++typeCounter;
    public static final int TYPE_SLOT_9 = ++typeCounter;
    private static boolean adEnabled = true;
    /**
     * Starts true and keeps its last value whenever loadAdConfig cannot read the package info.
     */
    private static boolean installedLongEnough = true;


    public static List<com.cmcm.onews.ui.item.NewsItem> createItems(Context context, NewsBatch newsBatch) {
        return createItems(context, newsBatch, null);
    }

    public static List<com.cmcm.onews.ui.item.NewsItem> createItems(Context context, NewsBatch newsBatch, Exposable listener) {
        return createItemsFromList(context, newsBatch.getNewsList(), newsBatch.getScenario(), listener);
    }

    /**
     * 将新闻数据按显示类型转换为列表项，并在合适的位置插入广告项.
     */
    private static List<com.cmcm.onews.ui.item.NewsItem> createItemsFromList
    (Context context, List<NewsItem> newsList, ONewsScenario scenario, Exposable exposable) {
        List<com.cmcm.onews.ui.item.NewsItem> newsItems = new ArrayList<com.cmcm.onews.ui.item.NewsItem>();
        if (newsList == null || newsList.isEmpty()) {
            return newsItems;
        }

        int size = newsList.size();
        for (int i = 0; i < size; i++) {
            NewsItem newsItem = newsList.get(i);
            // An entry is kept if its ctype is supported or it carries data; only entries failing
            // both tests are skipped.
            if (!NewsSourceType.isSupported(newsItem.getCtype()) && newsItem.getData() == null) {
                continue;
            }
            // The ad check uses the position in the source list, skipped entries included. The ad
            // row wraps the same entry and is placed before that entry's news row.
            if (shouldInsertAd(i)) {
                newsItems.add(new AdItem(context, newsItem, scenario, exposable));
            }
            //先转换一下类型
            if (Flags.formatHex(256).equals(newsItem.getCtype())) {
                // This runs after the support check, so an entry is filtered by its original
                // ctype.
                newsItem.setCtype(Flags.formatHex(128));
            }

            if (Flags.formatHex(1).equals(
                    newsItem.getDisplay())) {
                newsItems.add(new RightIconItem(context, newsItem, scenario, false));
            } else if (Flags.formatHex(2).equals
                    (newsItem.getDisplay())) {
                newsItems.add(new RightIconItem(context, newsItem, scenario, true));

            } else if (Flags.formatHex(4).equals
                    (newsItem.getDisplay())) {
                newsItems.add(new ThreeIconItem(context, newsItem, scenario));

            } else if (Flags.formatHex(8).equals
                    (newsItem.getDisplay())) {
                newsItems.add(new BigIconItem(context, newsItem, scenario));

            } else if (Flags.formatHex(128).equals
                    (newsItem.getDisplay())) {
                newsItems.add(new VideoItem(context, newsItem, scenario));

            } else if (Flags.formatHex(16777216).equals
                    (newsItem.getDisplay())) {
                newsItems.add(new VideoNewsItem(context, newsItem, scenario));

            }else { // 默认使用无图样式
                // Any display code not matched above, null included, falls back to the text-only
                // row.
                newsItems.add(new RightIconItem(context, newsItem, scenario, false));
            }
        }
        return newsItems;
    }

    /**
     * 判断当前index是否适合插入广告
     */
    private static boolean shouldInsertAd(final int index) {

        // Settings are read again for every index, so a changed setting takes effect on the next
        // position checked.
        loadAdConfig();
        if (!FeatureFlags.getInstance().isAdEnabled()) {
            return false;
        }
        if (!adEnabled) {
            return false;
        }

        if (!installedLongEnough) {
            return false;
        }

        // The checks run in this order: global feature flag, home-list ad switch, install age,
        // then position. Index 0 never gets an ad, and index 1 always does once the earlier checks
        // pass.
        if (index == 0) {
            return false;
        } else if (index == 1) {
            return true;
        } else {
            // Example with adInterval 5: ads appear at indexes 1, 6 and 11. An interval of 0
            // inserts no ads from index 2 on.
            return adInterval != 0 && (index - 1) % adInterval == 0;
        }

    }

    private static void loadAdConfig() {
        adEnabled = AppConfig.getInstance().isHomListAdOn();
        // 两个广告间的间隔
        adInterval = AppConfig.getInstance().getHomListAdInterval();
        // 安装后多久时间可以展示广告（单位小时）
        long duration = AppConfig.getInstance().getHomListAdNewUserProtect() * 60 * 60 * 1000;
        // Example: a protection of 24 hours gives 86,400,000 ms, and ads stay off until strictly
        // more than that has passed since first install.
        try {
            Context context = AppInfoHelper.getContext();
            if (context != null && context.getPackageManager() != null) {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                        0);
                long installTime = info.firstInstallTime;
                installedLongEnough = (System.currentTimeMillis() - installTime)
                        > duration;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
