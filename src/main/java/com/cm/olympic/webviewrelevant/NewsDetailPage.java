package com.cm.olympic.webviewrelevant;

import android.content.Context;
import android.view.View;

import com.cm.olympic.model.NewsItem;
import com.cm.olympic.util.AsyncExecutor;
import com.cm.olympic.util.ThreadDispatcher;
import com.cmcm.onews.http.ApiRequest;
import com.cmcm.onews.http.NewsApi;
import com.cmcm.onews.model.NewsResponse;

import java.util.List;

/**
 * A news detail page: fetches the article's body (news/detail) and shows it in a web view.
 */
public class NewsDetailPage {

    private final OlympicNewsWebView webView;
    private NewsItem news;

    public NewsDetailPage(Context context) {
        webView = new OlympicNewsWebView(context);
    }

    public void setNews(NewsItem news) {
        this.news = news;
    }

    public View createView(NewsItem.ViewType type) {
        final NewsItem item = news;
        AsyncExecutor.executeLongTime(new Runnable() {
            @Override
            public void run() {
                ApiRequest request = ApiRequest.createDetailsRequest();
                request.setScenario(item.getScenario().getHexValue());
                request.setCType(item.getScenario().getCType());
                request.setDetailType(item.getType());
                request.setContentId(item.getContentId());
                NewsResponse response = NewsApi.getInstance().requestScenario(item.getScenario(), request);
                final List<com.cmcm.onews.model.NewsItem> items = response == null ? null : response.getNewsList();
                if (items == null || items.isEmpty()) {
                    return;
                }
                ThreadDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadDataWithBaseURL(null, items.get(0).getBody(), "text/html", "utf-8", null);
                        webView.setUrlLoaded(true);
                    }
                });
            }
        });
        return webView;
    }
}
