/*
 * Builds the picture-album detail view. createView returns an empty ScrollView at once, loads the
 * album on AsyncExecutor's long-time pool, then adds rows on the UI thread. setRequest must come
 * first, since createView reads the scenario and content id from the request. Each NewsItem
 * becomes a title with, under it, one picture per URL in its images JSON array.
 */
package com.cm.olympic.webviewrelevant;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cm.olympic.data.DetailRequest;
import com.cm.olympic.util.AsyncExecutor;
import com.cmcm.onews.image.ImageLoader;
import com.cmcm.onews.loader.LoadRemoteQuery;
import com.cmcm.onews.loader.NewsLoadTask;
import com.cmcm.onews.model.NewsItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.List;

/**
 * Builds a detail page for a request. The picture page loads the album of the request's content id
 * (news/album?) and shows each child's title and pictures, one under another.
 */
public class DetailPageController {
    private final Activity activity;
    private DetailRequest request;

    public DetailPageController(Activity activity) {
        this.activity = activity;
    }

    public void setRequest(DetailRequest request) {
        this.request = request;
    }

    /**
     * Each call starts its own load; the returned view fills in later, when the album arrives.
     */
    public View createView(DetailRequest.PageType type) {
        ScrollView scroll = new ScrollView(activity);
        final LinearLayout pictures = new LinearLayout(activity);
        pictures.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pictures);
        final LoadRemoteQuery query = new LoadRemoteQuery(request.getScenario());
        // The content id is passed as the query's URL.
        query.setUrl(request.getContentId());
        AsyncExecutor.executeLongTime(new Runnable() {
            @Override
            public void run() {
                final List<NewsItem> album = NewsLoadTask.loadAlbum(query).getNewsList();
                // Views may only be changed on the UI thread; the list is final so the posted
                // Runnable can capture it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null list leaves the page empty.
                        if (album != null) {
                            for (NewsItem item : album) {
                                addPicture(pictures, item);
                            }
                        }
                    }
                });
            }
        });
        return scroll;
    }

    private void addPicture(LinearLayout pictures, NewsItem item) {
        TextView title = new TextView(activity);
        title.setText(item.getTitle());
        pictures.addView(title);
        if (TextUtils.isEmpty(item.getImages())) {
            return;
        }
        try {
            // images holds picture URL strings; ImageLoader loads each into its own ImageView.
            JSONArray images = new JSONArray(item.getImages());
            for (int i = 0; i < images.length(); i++) {
                ImageView image = new ImageView(activity);
                // Lets the view take the picture's aspect ratio instead of a fixed box.
                image.setAdjustViewBounds(true);
                pictures.addView(image);
                ImageLoader.getInstance().displayImage(image, images.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
