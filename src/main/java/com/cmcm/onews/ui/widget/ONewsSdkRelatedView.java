/*
 * Lays out one related article as two stacked TextViews filled once from the given model item in
 * the constructor; the view keeps no reference to the item, so a changed item needs a new view.
 */
package com.cmcm.onews.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.sdk.R;

/**
 * One related article under a detail page: its title and source.
 */
public class ONewsSdkRelatedView extends LinearLayout {

    public ONewsSdkRelatedView(Context context, NewsItem news) {
        super(context);
        setOrientation(VERTICAL);
        // 8 dp above and below, rounded: 16 px at density 2.0, 12 px at 1.5.
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        TextView title = new TextView(context);
        title.setText(news.getTitle());
        title.setTextColor(getResources().getColor(R.color.onews_sdk_font_title_black));
        addView(title);
        TextView source = new TextView(context);
        source.setText(news.getSource());
        source.setTextColor(getResources().getColor(R.color.onews_sdk_font_big_gray));
        addView(source);
    }
}
