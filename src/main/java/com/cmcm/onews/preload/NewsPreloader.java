/*
 * Starts a related-news load for one scenario and reports through an optional callback whether any
 * items came back. preload builds a TypedRelatedQuery from the scenario's first byte and sizes the
 * request with the feed count from AppConfig. It then runs an anonymous NewsLoadTask whose
 * storeResult override first lets the base task store the batch, then calls onFailure or
 * onSuccess.
 */
package com.cmcm.onews.preload;

import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.onews.loader.NewsBatch;
import com.cmcm.onews.loader.NewsLoadTask;
import com.cmcm.onews.loader.NewsRequest;
import com.cmcm.onews.loader.TypedRelatedQuery;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

import java.util.List;

public class NewsPreloader {

    public interface PreloadCallback {
        void onSuccess();

        void onFailure();
    }

    public static void preload(final NewsItem item, final ONewsScenario oNewsScenario, final PreloadCallback preloadCallback) {
        TypedRelatedQuery typedRelatedQuery;
        NewsLoadTask newsLoadTask;

        // The request size comes from the feed count, while storeResult later reads the separate
        // list count.
        int maxValue = AppConfig.getInstance().getRecommendRequestCountFeed();
        typedRelatedQuery = new TypedRelatedQuery(ONewsScenario.fromLowByteType5(oNewsScenario.getByte1()));
        newsLoadTask = new NewsLoadTask() {
            @Override
            protected void storeResult(NewsRequest newsRequest, NewsBatch result) {
                super.storeResult(newsRequest, result);
                // A null batch, a null list and an empty list all count as failure. Without a
                // callback the method just returns.
                if (result == null || result.getNewsList() == null || result.getNewsList().isEmpty()) {
                    if (preloadCallback != null) {
                        preloadCallback.onFailure();
                        return;
                    }
                    return;
                }
                List<NewsItem> newsItems = result.getNewsList();
                int number = newsItems.size();
                // number is clamped to the list count, e.g. 30 items with a list count of 20 gives
                // 20, and 12 items stay 12.
                int localMax = AppConfig.getInstance().getRecommendRequestCountList();
                if (number > localMax) {
                    number = localMax;
                }
                if (newsItems.size() > number) {
                    newsItems.subList(0, number);
                }
                // A null callback skips the notification here as in the failure branch.
                if (preloadCallback != null) {
                    preloadCallback.onSuccess();
                }
            }
        };
        newsLoadTask.execute(typedRelatedQuery.configureWithCount("lnWqKlwjWpGh6KXGdg_e_w", oNewsScenario.getByte1(), maxValue));

    }

}
