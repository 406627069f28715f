/*
 * Shows a picture-detail page for a news item carried in the launching intent, and rebuilds it
 * whenever a new intent arrives. showNews creates one controller on first use and reuses it, hands
 * it a request built from the intent's ":news" extra, then sets the controller's view as the
 * content.
 */
package com.cmcm.onews.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;

public class NewsDetailAlbumActivity extends NewsBaseActivity {

    private static final String TAG = "NewsDetailAlbumActivity";

    /**
     * Stays null until the first showNews call, then lasts for the activity's life.
     */
    private com.cm.olympic.webviewrelevant.DetailPageController albumHelper = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showNews(getIntent());
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Uses the new intent directly, since getIntent() still returns the original one.
        showNews(intent);
    }

    private void showNews(Intent intent) {
        if (albumHelper == null) {
            albumHelper = new com.cm.olympic.webviewrelevant.DetailPageController(this);
        }
        com.cm.olympic.data.DetailRequest request = buildRequest(intent);
        albumHelper.setRequest(request);
        setContentView(albumHelper.createView(com.cm.olympic.data.DetailRequest.PageType.picDetail));
    }

    private com.cm.olympic.data.DetailRequest buildRequest(Intent intent) {
        NewsItem news = null;
        if (intent != null) {
            // Yields null when the extra is absent, and throws ClassCastException if it holds
            // another Serializable type.
            news = (NewsItem) intent.getSerializableExtra(":news");
        }
        ONewsScenario scenario = ONewsScenario.fromBytes((byte) 1, (byte) 1, (byte) 49);
        com.cm.olympic.data.DetailRequest request = new com.cm.olympic.data.DetailRequest(scenario);
        request.setDisplayType("2");

        // Fall back to the default album when no news item was passed
        if (news != null) {
            request.setContentId(news.getContentId());
        } else {
            request.setContentId("album_v2_3");
            // Logs only; the request is still built and the page still shown.
            Log.e(TAG, "createNews: News is NULL");
        }

        request.setTabId("0x512");
        request.setSubTabId("0x20000");
        return request;
    }
}
