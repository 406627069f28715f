/*
 * Renders a video news row as a cover image and a title, and reports each rendering to the video
 * report service. getView reuses a recycled view's VideoViewHolder when possible and fills the
 * title from getTitle2. It then either loads the cover from getImageUrl or hides it and colours
 * the title by read state. Each call ends by sending a list-view video report built from the
 * model's ChannelVideoInfo attachment.
 */
package com.cmcm.onews.ui.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcm.cmnews.commonlibrary.internal.image.ImageLoader;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.R;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.report.ListViewReport;
import com.cmcm.toupai.report.ReportItem;
import com.cmcm.toupai.report.ReportMan;

public class VideoNewsItem extends LabelledNewsItem {

    private Context context;
    /**
     * Holds the holder from the most recent getView call.
     */
    private VideoViewHolder holder;

    public VideoNewsItem(Context context, com.cmcm.onews.model.NewsItem newsItem, ONewsScenario scenario) {
        super(newsItem, scenario);
        itemType = ItemFactory.TYPE_SLOT_8;
        this.context = context;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, boolean loadImage) {

        // A fresh layout and holder are made when there is no view to recycle or needsNewHolder
        // rejects it for VideoViewHolder; otherwise the tag set here is reused.
        if (convertView == null || needsNewHolder(convertView, VideoViewHolder.class)) {
            holder = new VideoViewHolder();
            convertView = inflater.inflate(R.layout.onews__item_gags_video, null);
            holder.coverImage = convertView.findViewById(R.id.item_img);
            holder.titleView = convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }
        holder.titleView.setText(getTitle2());
        if (loadImage) {
            holder.coverImage.setVisibility(View.VISIBLE);
            // The default drawable clears a recycled view's previous cover before the new load
            // starts.
            holder.coverImage.setImageResource(R.drawable.onews_sdk_item_big_default);
            ImageLoader.load(context, getImageUrl(), holder.coverImage);
        } else {
            holder.coverImage.setVisibility(View.GONE);
            // Read-state title colours are applied only when images are turned off.
            if (getModel().isRead()) {
                holder.titleView.setTextColor(titleLightBlackColor);
            } else {
                holder.titleView.setTextColor(titleBlackColor);
            }
        }

        // report

        Object tag = getModel().getAttachment();
        // A show report goes out on every getView call, including a rebind of the same row; a null
        // attachment sends nothing.
        reportVideoShow((ChannelVideoInfo) tag);
        return convertView;
    }

    private void reportVideoShow(ChannelVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }

        ReportItem listViewReport = ListViewReport.createVideoReport("10", "0", videoInfo.getVideoID(), videoInfo.getCPack(), "01", videoInfo.getUPack());
        ReportMan.getInstance().report(listViewReport);
    }

    public static class VideoViewHolder {
        ImageView coverImage;
        TextView titleView;
    }
}
