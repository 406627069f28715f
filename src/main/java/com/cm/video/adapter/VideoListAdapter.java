/*
 * Backs a list widget with ChannelVideoInfo entries, inflating home_list_item rows and reusing
 * VideoItemHolder objects stored as view tags. Each getView call binds the row's video and sends a
 * list-view report for it. The adapter is also the ItemCallback of every holder it creates: it
 * keeps one selected holder and stops the previous one's player when another is chosen. A
 * fullscreen request releases the row player, opens VideoDetailActivity and registers a receiver
 * that, on the exit-fullscreen broadcast, unregisters itself and resumes the selected holder's
 * player.
 */
package com.cm.video.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cm.gags.VideoDetailActivity;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cmcm.onews.sdk.R;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.report.ListViewReport;
import com.cmcm.toupai.report.ReportMan;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter implements VideoItemHolder.ItemCallback{

    private List<ChannelVideoInfo> items;
    private Context context;
    /**
     * The holder last passed to onItemSelected, or null once a recycled row clears it.
     */
    private VideoItemHolder holder;

    public VideoListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    public GGYouTubePlayerView getPlayerView() {
        if (holder != null) {
            return holder.getPlayerView();
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when setData prepends items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_list_item, parent, false);
            holder = new VideoItemHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            // A reused row first lets its holder clear the adapter's selection, before the holder
            // is rebound to another position.
            holder = (VideoItemHolder) convertView.getTag();
            holder.onRecycle();
        }
        // Set on each call so both new and reused holders report back to this adapter.
        holder.setCallback(this);
        ChannelVideoInfo item = items.get(position);
        holder.bindVideo(item);


        // Runs on each getView, so a row scrolled back into view is reported again.
        reportItem(item);
        return convertView;
    }

    public void clearItems(){
        if (items != null) {
            items.clear();
        }
    }

    private void reportItem(ChannelVideoInfo channelVideo) {
        if (channelVideo == null) {
            return;
        }
        ListViewReport listViewReport = ListViewReport.createVideoReport("10", "1",
                channelVideo.getVideoID(), channelVideo.getCPack(), "01", channelVideo.getUPack());
        ReportMan.getInstance().report(listViewReport);
    }

    public void setData(List<ChannelVideoInfo> items, boolean cleardata) {
        // Prepends incoming items. Duplicate filtering by isSame runs only when the list is
        // non-empty after the optional clear. For example, current [A,B] and incoming [C,B2] where
        // B2 isSame B leaves the incoming list as [C] and the result as [C,A,B].
        if (cleardata) this.items.clear();
        if (items != null) {
            if (this.items.size() > 0) {
                List<ChannelVideoInfo> infos = findDuplicates(items);
                for (ChannelVideoInfo info : infos) {
                    // Removes from the caller's list, which must therefore be mutable and is
                    // changed for the caller.
                    items.remove(info);
                }
            }
            this.items.addAll(0, items);
        }
        notifyDataSetChanged();
    }

    /**
     * Matches each incoming entry against the current entries by isSame. Entries repeated only
     * within the incoming list are not caught.
     */
    private List<ChannelVideoInfo> findDuplicates(List<ChannelVideoInfo> items) {
        List<ChannelVideoInfo> listDuplicate = new ArrayList<>();
        for (ChannelVideoInfo info : items) {
            if (this.containsSame(info)) {
                listDuplicate.add(info);
            }
        }
        return listDuplicate;
    }

    private boolean containsSame(ChannelVideoInfo item) {
        for (ChannelVideoInfo source : this.items) {
            if (source.isSame(item)) {
                return true;
            }
        }
        return false;
    }

    public void appendData(List<ChannelVideoInfo> items, boolean cleardata) {
        // Appends at the end. Filtering always runs, but finds nothing when the list is empty
        // after clearing, and it also mutates the caller's list.
        if (cleardata) this.items.clear();
        if (items != null) {
            List<ChannelVideoInfo> itemsDuplicate = findDuplicates(items);
            for (ChannelVideoInfo infoDuplicate : itemsDuplicate) {
                items.remove(infoDuplicate);
            }
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onItemSelected(VideoItemHolder holder) {
        // Selecting the current holder again does nothing, so its player keeps running. With null,
        // the current holder is stopped and the selection is cleared.
        if (this.holder != holder) {
            if (this.holder != null) {
                this.holder.stopPlayer();
            }
            this.holder = holder;
        }
    }

    @Override
    public void onItemFullscreen(VideoItemHolder holder) {
        // The row player is released before the detail screen starts, and the receiver is
        // registered so playback can resume on return.
        holder.getPlayerView().releasePlayerAndShowCover(false);
        VideoDetailActivity.start(context, holder.getVideoInfo());
        IntentFilter filter = new IntentFilter(VideoDetailActivity.exitFullscreenAction);
        context.registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters first, so each registration handles one exit broadcast. It then resumes
            // the currently selected holder's player, if any.
            context.unregisterReceiver(receiver);
            GGYouTubePlayerView playerView = getPlayerView();
            if (playerView != null) {
                playerView.play();
            }
        }
    };
}
