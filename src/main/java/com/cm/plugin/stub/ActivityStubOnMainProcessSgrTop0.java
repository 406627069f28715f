/*
 * Displays one news item as a picture-detail page. onCreate and onNewIntent both pass their intent
 * to showNews, which reuses a single NewsDetailPage, gives it a NewsItem built by createNews and
 * sets the page's view as the content. createNews copies only the content id from the NewsEntry in
 * the ":news" extra and fills every other field with fixed values.
 */
package com.cm.plugin.stub;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cm.olympic.model.NewsItem;
import com.cm.olympic.webviewrelevant.NewsDetailPage;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.NewsEntry;
import com.cmcm.onews.ui.NewsBaseActivity;

public class ActivityStubOnMainProcessSgrTop0 extends NewsBaseActivity {

	private static final String TAG = "NewsDetailAlbumActivity";

    private NewsDetailPage newsView = null;



    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);



        showNews(getIntent());

    }



    @Override

    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // Uses the incoming intent directly, so a reused activity shows the newly requested news.
        showNews(intent);

    }



    private void showNews(Intent intent) {

        // The page object is created once and reused. Each new intent only replaces its news and
        // rebuilds the view.
        if (this.newsView == null) {

            this.newsView = new NewsDetailPage(this);

        }



        this.newsView.setNews(createNews(intent));

        setContentView(this.newsView.createView(NewsItem.ViewType.picDetail));

    }



    private NewsItem createNews(Intent intent) {

        NewsEntry news = null;

        if (intent != null) {

            // A missing extra leaves news null, which leads to the fixed fallback content id
            // below.
            news = (NewsEntry) intent.getSerializableExtra(":news");

        }

        ONewsScenario scenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 49);

        NewsItem news2 = new NewsItem(scenario);

        news2.setType("2");



        if (news != null) {

            news2.setContentId(news.getContentId());

        } else {

            Log.e(TAG, "createNews: News is NULL");

            news2.setContentId("album_v2_3");

        }

        news2.setDisplayFlags("0x512");

        news2.setContentFlags("0x20000");

        return news2;

    }

}
