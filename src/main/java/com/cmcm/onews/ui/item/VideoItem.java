package com.cmcm.onews.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cm.video.adapter.NewsItemHolder;
import com.cm.video.adapter.NewsItemHolder.NewsItemCallback;
import com.cmcm.onews.model.NewsItem;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;

/**
 * This item uses the BIG_ICON type id, the same as BigIconItem.
 */
public class VideoItem extends LabelledNewsItem {

    private NewsItemCallback videoData;
    private Context context;

    VideoItem(Context context, NewsItem item, ONewsScenario scenario) {
        super(item, scenario);
        itemType = ItemFactory.TYPE_BIG_ICON;
        this.context = context;
    }

    /**
     * The callback is kept for later getView calls, and this bind is always fresh.
     */
    public View bindVideo(LayoutInflater layoutInflater, View view, NewsItemCallback videoData) {
        this.videoData = videoData;
        return getView(layoutInflater, view, true);
    }


    @Override
    public View getView(LayoutInflater layoutInflater, View view, boolean fresh) {
        NewsItemHolder holder = null;
        // A recycled view whose tag is not a NewsItemHolder is replaced with a new row, and
        // onRecycle clears its previous binding first.
        if (view == null || !(view.getTag() instanceof NewsItemHolder)) {

            // This inflates with its own context and ignores the passed inflater. The row's player
            // is the one NewsItemHolder drives (home_list_item holds the gags list's older player).
            view = LayoutInflater.from(context).inflate(R.layout.onews__item_video, null, false);
            holder = new NewsItemHolder(context, view);
            view.setTag(holder);
        } else {
            holder = (NewsItemHolder) view.getTag();
            holder.onRecycle();
        }

        // A null callback leaves whatever callback the holder already has.
        if (videoData != null) {
            holder.setCallback(videoData);
        }
        holder.bindNews(getModel());
        holder.setScenario(getScenario());
        return view;
    }

}
