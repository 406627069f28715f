/*
 * Static helpers that build each kind of event from plain arguments and post it on the shared
 * event bus, so callers need no direct reference to EventBus. Most events are posted at once. News
 * and ad display events wait for fixed delays, and the web view height event is posted only on
 * older platform levels, with an optional adjustment.
 */
package com.cmcm.onews.event;

import android.os.Build;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.util.SettingsHelper;

import java.util.List;

public class EventPoster {
    /**
     * Milliseconds before a DisplayNewsEvent is handled.
     */
    private static long newsDelay = 200;
    /**
     * Milliseconds before a DisplayAdEvent is handled.
     */
    private static long adDelay = 500;

    public static void postImageConfig() {
        EventBus.getInstance().postEvent(new ImageConfigEvent());
    }

    public static void postClearOffline() {
        EventBus.getInstance().postEvent(new ClearOfflineEvent());
    }

    public static void postNewsReadScenario(ONewsScenario scenario, String id) {
        EventBus.getInstance().postEvent(new NewsReadScenarioEvent(scenario,id));
    }

    public static void postOffline(int offset, int limit) {
        // OfflineEvent.create treats a limit of zero or less as no limit.
        EventBus.getInstance().postEvent(OfflineEvent.create(offset, limit));
    }

    public static void postLoadMore(int page) {
        EventBus.getInstance().postEvent(new LoadMoreEvent(page));
    }

    public static void postLoadRefresh(int index, int count) {
        EventBus.getInstance().postEvent(new LoadRefreshEvent(index, count));
    }

    public static void postNewsList(ONewsScenario scenario, List<NewsItem> newsList) {
        EventBus.getInstance().postEvent(new NewsListEvent(scenario, newsList));
    }

    public static void postWebViewScroll(int y) {
        EventBus.getInstance().postEvent(new WebViewScrollEvent(y));
    }

    public static void postOpenBrowser(String url) {
        EventBus.getInstance().postEvent(new OpenBrowserEvent(url));
    }

    public static void postLoadUrl(String url){
        EventBus.getInstance().postEvent(new LoadUrlEvent(url));
    }

    /**
     * parentNode becomes the event's image name, and isFull becomes its fromCache flag.
     */
    public static void postWebViewSetImage(String url, String parentNode, boolean isFull) {
        EventBus.getInstance().postEvent(new WebViewSetImageEvent(url, parentNode, isFull));
    }

    public static void postWebViewSetFontStyle(int style) {
        EventBus.getInstance().postEvent(new WebViewSetFontStyleEvent(style));
    }

    public static void postWebViewSetRelated(NewsItem news,byte type) {
        EventBus.getInstance().postEvent(new WebViewSetRelatedEvent(news,type));
    }

    public static void postWebViewStartRelatedNews(String url) {
        EventBus.getInstance().postEvent(new WebViewStartRelatedNewsEvent(url));
    }

    public static void postWebViewReportShare(int type) {
        EventBus.getInstance().postEvent(new WebViewReportShareEvent(type));
    }

    public static void postReset() {
        EventBus.getInstance().postEvent(new ResetEvent());
    }

    public static void postNewsRead(boolean read) {
        EventBus.getInstance().postEvent(new NewsReadEvent(read));
    }

    public static void postInit() {
        EventBus.getInstance().postEvent(new InitEvent());
    }

    public static void postDisplayNews(NewsItem news) {
        // The event is handled 200 ms later, so an event posted without delay in the meantime is
        // handled first.
        EventBus.getInstance().postEventDelayed(new DisplayNewsEvent(news), newsDelay);
    }

    public static void postNewsAdClick(NewsItem news, ONewsScenario scenario) {
        EventBus.getInstance().postEvent(new NewsAdClickEvent(news, scenario));
    }

    public static void postDisplayAd() {
        // The event is handled 500 ms later, after any news display event posted at the same
        // moment.
        EventBus.getInstance().postEventDelayed(new DisplayAdEvent(), adDelay);
    }

    public static void postSetWebViewHeight(int height) {
        // On API level 19 and above nothing is posted, so listeners get no height event there.
        if(Build.VERSION.SDK_INT <= 18){
            // For example, a height of 300 becomes 306 when the settings helper asks for the
            // offset, and stays 300 otherwise.
            if(SettingsHelper.needsHeightOffset()){
                height = height + 6;
            }
            EventBus.getInstance().postEvent(new SetWebViewHeightEvent(height));
        }
    }

    public static void postWebViewLoadProgress(String url,int progress) {
        EventBus.getInstance().postEvent(new WebViewLoadProgressEvent(url,progress));
    }

    public static void postWebViewLoadFinish(String url) {
        EventBus.getInstance().postEvent(new WebViewLoadFinishEvent(url));
    }
}
