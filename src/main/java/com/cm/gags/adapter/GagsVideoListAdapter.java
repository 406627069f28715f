/*
 * Backs a list of ChannelVideoInfo rows. Each row is driven by a VideoItemHolder that is created
 * once per inflated view and reused through the view tag. New pages are added at the front or the
 * back, and any item already in the list is dropped; every bind reports an impression. The adapter
 * is every holder's listener and tracks one playing holder, stopping the previous holder when a
 * different one is selected. A full-screen request hands the video to VideoDetailActivity and
 * registers a one-shot receiver that resumes the playing holder's player when that activity
 * broadcasts its exit action.
 */
package com.cm.gags.adapter;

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

public class GagsVideoListAdapter extends BaseAdapter implements VideoItemHolder.HolderListener {
    private List<ChannelVideoInfo> videos;
    private Context context;
    /**
     * Holder selected by the last play click; null before any click or after releaseHolder passes
     * null.
     */
    private VideoItemHolder playingHolder;

    public GagsVideoListAdapter(Context context) {
        this.context = context;
        videos = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    public GGYouTubePlayerView getPlayingPlayerView() {
        GGYouTubePlayerView ret = null;
        if(playingHolder != null) {
            ret = playingHolder.getPlayerView();
        }
        return ret;
    }

    @Override
    public Object getItem(int position) {
        if(videos == null) {
            return null;
        }
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.gags_video_list_item, parent, false);
            holder = new VideoItemHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoItemHolder) convertView.getTag();
            // A recycled view keeps its holder, and releaseHolder runs before that holder is bound
            // to another position.
            holder.releaseHolder();
        }

        holder.setListener(this);


        ChannelVideoInfo video = videos.get(position);
        holder.bindVideo(video);
        // Runs on every bind, so a row scrolled back into view is reported again.
        reportShow(video);

        return convertView;
    }

    public void clear() {
        if (videos != null) {
            videos.clear();
        }
    }

    private void reportShow(ChannelVideoInfo video){
        if (video==null)
            return;
        ReportMan.getInstance().report(ListViewReport.createVideoReport("10","1",video.getVideoID(),video.getCPack(),"01",video.getUPack()));
    }

    public void prependVideos(List<ChannelVideoInfo> newVideos, boolean clear) {
        if(clear) {
            videos.clear();
        }

        if(newVideos != null) {
            // On an empty list, including right after a clear, no duplicate scan is done; in both
            // add methods, duplicates within newVideos itself are never filtered.
            if(videos.size()>0) {
                List<ChannelVideoInfo> repeats = findDuplicates(newVideos);
                for (ChannelVideoInfo repeat : repeats) {
                    // Removes from the caller's list, so the list passed in is changed in place.
                    newVideos.remove(repeat);
                }
            }
            videos.addAll(0,newVideos);
        }

        notifyDataSetChanged();
    }


    private List<ChannelVideoInfo> findDuplicates(List<ChannelVideoInfo> newVideos) {
        List<ChannelVideoInfo> duplicates = new ArrayList<>();
        for (ChannelVideoInfo newInfo : newVideos) {
            if(containsVideo(newInfo)) {
                duplicates.add(newInfo);
            }
        }
        return duplicates;
    }

    private boolean containsVideo(ChannelVideoInfo video) {
        for (ChannelVideoInfo videoItem : videos) {
            // Matching uses isSame, not equals, so two distinct objects for the same video count
            // as a match.
            if(videoItem.isSame(video)){
                return true;
            }
        }
        return false;
    }

    private ChannelVideoInfo findVideo(ChannelVideoInfo video){
        for (ChannelVideoInfo videoItem : videos) {
            if(videoItem.isSame(video)){
                return videoItem;
            }
        }
        return null;
    }

    public void appendVideos(List<ChannelVideoInfo> newVideos, boolean clear) {
        if(clear) {
            videos.clear();
        }

        if(newVideos != null) {
            // Example: existing [A, B] and new [B, C] gives [A, B, C]; prepending the same lists
            // would give [C, A, B].
            List<ChannelVideoInfo> repeats = findDuplicates(newVideos);
            for (ChannelVideoInfo repeat : repeats) {
                newVideos.remove(repeat);
            }
            videos.addAll(newVideos);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onHolderSelected(VideoItemHolder holder) {
        // Re-selecting the current holder keeps it playing; a null holder stops the current one
        // and clears the field.
        if(playingHolder != holder) {
            if(playingHolder != null) {
                playingHolder.stopPlayback();
            }
            playingHolder = holder;
        }
    }

    @Override
    public void onFullScreenRequested(VideoItemHolder holder) {
        // The inline player is released with its cover shown before the full-screen activity
        // starts.
        holder.getPlayerView().releasePlayerAndShowCover(false);
        VideoDetailActivity.start(context, holder.getVideoInfo());

        IntentFilter filter = new IntentFilter(VideoDetailActivity.exitFullscreenAction);
        context.registerReceiver(exitReceiver, filter);
    }

    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One-shot: the receiver removes itself, so each full-screen request has to register
            // it again, which onFullScreenRequested does.
            context.unregisterReceiver(this);

            GGYouTubePlayerView playerView = getPlayingPlayerView();
            if(playerView != null) {
                // Resumes the holder last selected by a play click, which is not necessarily the
                // one that went full screen.
                playerView.play();
            }
        }
    };

    public boolean removeVideo(ChannelVideoInfo video){
        ChannelVideoInfo videoItem = findVideo(video);
        if (videoItem!=null){
            // notifyDataSetChanged is not called here, so the list shows the removal only after
            // the next notify.
            videos.remove(videoItem);
            return true;
        }
        return false;
    }

    public void addVideo(ChannelVideoInfo videoItem){
        // Added at the front without any duplicate check.
        videos.add(0,videoItem);
        notifyDataSetChanged();
    }
}
