/*
 * Backs a ListView of news items with one internal list. setItems, appendItems and prependItems
 * copy incoming items into it, drop existing entries that match an incoming one, and move a topped
 * item to the head. They also let at most three items keep their new flag and then redraw through
 * a ThrottledAction. getView binds each item through its own view code; video items share a
 * callback that tracks a single current player, plus broadcast receivers that pause it or resume
 * it after fullscreen. openItem marks an item read and opens it through the SDK, while the update
 * methods change item models in place.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cm.gags.VideoDetailActivity;
import com.cm.gags.VideoFullScreenActivity;
import com.cm.gags.view.GGYouTubeVideoPlayerView;
import com.cm.video.adapter.NewsItemHolder;
import com.cmcm.onews.event.NewsBodyEvent;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.NewsSourceType;
import com.cmcm.onews.report2.ReportCounter;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.NewsSdk;
import com.cmcm.onews.service.LocalServiceSdk;
import com.cmcm.onews.ui.item.ItemFactory;
import com.cmcm.onews.ui.item.LabelledNewsItem;
import com.cmcm.onews.ui.item.NewsItem;
import com.cmcm.onews.ui.item.VideoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnewsListAdapter extends BaseAdapter {
    /**
     * Bound used by limitPinnedVisible: only the first three items whose isNew is true keep that
     * flag.
     */
    private static final int MAX_VISIBLE_PINNED = 3;

    private Context context;
    /**
     * Never replaced, only cleared and refilled, so getItems returns the live list that the
     * adapter draws from.
     */
    private List<NewsItem> items = new ArrayList<NewsItem>();
    private LayoutInflater inflater;
    private View firstView;
    private ListView listView;

    /**
     * Every redraw goes through here; true redraws at once, and false lets the call be skipped if
     * the last throttled redraw was within the interval.
     */
    private ThrottledAction dataObserver;

    /**
     * Keyed by getTitle2. The first item bound under a key stays, and later items with the same
     * key are ignored.
     */
    private Map<String, LabelledNewsItem> itemMap = new HashMap<String, LabelledNewsItem>();

    /**
     * The single video holder allowed to play; selecting a different one stops this one first.
     */
    private NewsItemHolder currentVideoView;

    private BroadcastReceiver pauseReceiver;



    public OnewsListAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);

        // The throttled action simply calls notifyDataSetChanged on this adapter.
        dataObserver = new ThrottledAction() {
            @Override
            protected void run() {
                notifyDataSetChanged();
            }
        };
    }

    public void clearItems() {
        if(items != null) {
            items.clear();
        }
    }

    public GGYouTubeVideoPlayerView getCurrentPlayerView() {
        if(currentVideoView == null) return null;
        return currentVideoView.getPlayerView();
    }

    /**
     * Registered once, on the first video bind, until unregisterPauseReceiver. A "player_pause"
     * broadcast then pauses whichever player is current.
     */
    private void registerPauseReceiver() {
        if(pauseReceiver != null) return;
        pauseReceiver = new PlayerPauseReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("player_pause");
        context.registerReceiver(pauseReceiver, filter);
    }

    /** Called when the list's view goes; the next video bind registers the receiver again. */
    public void unregisterPauseReceiver() {
        if(pauseReceiver == null) return;
        context.unregisterReceiver(pauseReceiver);
        pauseReceiver = null;
    }

    private class PlayerPauseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            GGYouTubeVideoPlayerView playerView = getCurrentPlayerView();
            if(playerView != null) playerView.pausePlayback();
        }
    }

    /**
     * onItemSelected keeps at most one active player by stopping the previous holder before
     * switching. onItemFullscreen resets the inline player, starts the fullscreen activity and
     * registers resumeReceiver for the exit-fullscreen action.
     */
    private NewsItemHolder.NewsItemCallback videoCallback = new NewsItemHolder.NewsItemCallback() {
        @Override
        public void onItemSelected(NewsItemHolder view) {
            if(currentVideoView == view) return;
            if(currentVideoView != null) {
                currentVideoView.stopPlayer();
            }
            currentVideoView = view;
        }

        @Override
        public void onItemFullscreen(NewsItemHolder view) {
            view.getPlayerView().resetPlayerState(false);
            VideoFullScreenActivity.start(context, view.getNewsItem());
            IntentFilter filter = new IntentFilter(VideoDetailActivity.exitFullscreenAction);
            context.registerReceiver(resumeReceiver, filter);
        }
    };

    /**
     * One-shot: it unregisters itself on the first exit-fullscreen broadcast, then resumes
     * whichever player is current at that moment.
     */
    private BroadcastReceiver resumeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.unregisterReceiver(this);
            GGYouTubeVideoPlayerView playerView = getCurrentPlayerView();
            if(playerView != null) playerView.play();
        }
    };

    private void cacheItem(LabelledNewsItem item) {
        String key = item.getTitle2();
        if(!itemMap.containsKey(key)) {
            itemMap.put(key, item);
        }
    }

    public List<NewsItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public NewsItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView recycles rows per type, so every item's getViewType must stay below the value
        // returned here.
        return ItemFactory.TYPE_SLOT_9;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions and null entries fall back to ItemFactory.typeCounter.
        if (position >= items.size()) {
            return ItemFactory.typeCounter;
        }

        NewsItem item = items.get(position);
        if (item != null) {
            return item.getViewType();
        }
        return ItemFactory.typeCounter;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Video items bind through bindVideo with the shared callback and make sure the pause
        // receiver is registered. Other items bind through their own getView with the recycled
        // row.
        final NewsItem item = getItemAt(position);
        if (item != null) {
            if(item instanceof VideoItem){
                convertView = ((VideoItem) item).bindVideo(inflater, convertView, videoCallback);
                registerPauseReceiver();
            }
            else{
                convertView = item.getView(inflater, convertView,true);
            }
            convertView.clearAnimation();
        }
        // The row is forced visible with full-width, wrap-content list params, so a recycled row
        // that was hidden or resized comes back at its natural size.
        convertView.setVisibility(View.VISIBLE);
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        convertView.clearAnimation();

        // Taps on the item container are forwarded to the ListView as an item click at this
        // position, and then onBound is called on the item.
        View clickView = convertView.findViewById(R.id.item_container);
        if (clickView != null) {
            clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listView.performItemClick(view, position, getItemId(position));
                    if(item != null){
                        item.onBound();
                    }
                }
            });
        }

        // Holds the latest view bound for position 0, which getFirstView returns.
        if (position == 0) {
            firstView = convertView;
        }

        // Non-null items are cast to LabelledNewsItem for caching by title.
        if (item != null) {
            cacheItem((LabelledNewsItem)item);
        }
        return convertView;
    }

    public Map<String, LabelledNewsItem> getItemMap() {
        return itemMap;
    }

    public View getFirstView() {
        return firstView;
    }

    /**
     * Null or empty input is ignored, so this never empties the adapter; clearItems does that,
     * without a redraw. Contents are replaced, the input's first topped item goes to the head, new
     * flags are limited, and the list redraws at once.
     */
    public void setItems(List<NewsItem> items) {
        if(items == null || items.isEmpty() || this.items == null) return;
        this.items.clear();
        this.items.addAll(items);

        NewsItem firstPinned = pickFirstPinned(items);
        moveToFront(this.items, firstPinned);

        limitPinnedVisible(this.items);

        dataObserver.request(true);
    }

    public void appendItems(List<NewsItem> items) {
        if(items == null || items.isEmpty() || this.items == null) return;

        mergeItems(this.items, items, false);
    }

    public void prependItems(List<NewsItem> items) {
        if(items == null || items.isEmpty() || this.items == null) return;

        mergeItems(this.items, items, true);
    }

    /**
     * Existing entries matching any incoming item are removed first, so the incoming copy wins and
     * takes its new position. Example with nothing topped: current [A, B, C] and prepended [B',
     * D], where B' is the same news as B, gives [B', D, A, C].
     */
    private void mergeItems(List<NewsItem> target, List<NewsItem> dataSource, boolean asHead) {
        List<NewsItem> duplicates = findDuplicates(target, dataSource);
        if(duplicates != null && !duplicates.isEmpty()) {
            for(NewsItem item : duplicates) {
                target.remove(item);
            }
        }

        if(asHead) {
            insertAtFront(target, dataSource);

        } else {
            // Appended items are all set unliked; none of them is moved to the head.
            appendUnliked(target, dataSource);
        }
        limitPinnedVisible(target);

        dataObserver.request(true);
    }

    /**
     * Returns the existing items that have a match in the incoming list; the result is empty,
     * never null, when nothing matches.
     */
    private List<NewsItem> findDuplicates(List<NewsItem> target, List<NewsItem> dataSource) {
        List<NewsItem> result = new ArrayList<NewsItem>();
        for(NewsItem item : target) {
            if(containsSimilar(dataSource, item)) {
                result.add(item);
            }
        }
        return result;
    }

    private boolean containsSimilar(List<NewsItem> items, NewsItem candidate) {
        for(NewsItem item : items) {
            // Only labelled items are compared, so entries of any other type never count as
            // duplicates.
            if(candidate instanceof LabelledNewsItem && item instanceof LabelledNewsItem
                    && LabelledNewsItem.isSameNews((LabelledNewsItem)item, (LabelledNewsItem)candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty list simply takes the incoming items with their first topped item moved to the
     * head. Otherwise an incoming topped item takes the head, or else a topped current head stays
     * there. Example: current [T, A] with T topped, incoming [X, Y] with none topped gives [X, Y,
     * T, A], then moving T gives [T, X, Y, A].
     */
    private void insertAtFront(List<NewsItem> target, List<NewsItem> dataSource) {
        if(target.isEmpty()) {
            target.addAll(0, dataSource);
            NewsItem pinned = pickFirstPinned(dataSource);
            moveToFront(target, pinned);
            return;
        }

        NewsItem firstCurrent = target.get(0);

        NewsItem firstPinned = pickFirstPinned(dataSource);
        if(firstPinned != null) {
            // The incoming topped item takes the head, so the old head is set unliked.
            firstCurrent.setLiked(false);
            target.addAll(0, dataSource);
            moveToFront(target, firstPinned);

        } else if(firstCurrent.isTopped()) {
            target.addAll(0, dataSource);
            moveToFront(target, firstCurrent);

        } else {
            target.addAll(0, dataSource);
        }
    }

    private void appendUnliked(List<NewsItem> target, List<NewsItem> dataSource) {
        for(NewsItem item : dataSource) {
            item.setLiked(false);
        }
        target.addAll(dataSource);
    }

    /**
     * Removes the item, by list equality, wherever it is and reinserts it at index 0; a null item
     * or list does nothing.
     */
    private void moveToFront(List<NewsItem> target, NewsItem item) {
        if(item == null) return;
        if(target == null) return;

        target.remove(item);
        target.add(0, item);
    }

    /**
     * Returns the first topped item, or null, and calls setLiked(false) on every other item,
     * including later topped ones. Example: [A, T1, T2] returns T1, with A and T2 set unliked.
     */
    private NewsItem pickFirstPinned(List<NewsItem> items) {
        NewsItem result = null;
        for(int i = 0; i < items.size(); i++) {
            NewsItem item = items.get(i);
            if(!item.isTopped() || result != null) {
                item.setLiked(false);
                continue;
            }
            result = item;
        }
        return result;
    }

    /**
     * Counts items whose isNew is true in list order, and clears the flag on non-new items and on
     * any new item past the third. Example: five new items keep the flag on the first three, and
     * the last two get clearNewFlag(false).
     */
    private void limitPinnedVisible(List<NewsItem> items) {
        int count = 0;
        for(int i = 0; i < items.size(); i++) {
            NewsItem item = items.get(i);
            if(!item.isNew() || count >= MAX_VISIBLE_PINNED) {
                item.clearNewFlag(false);
                continue;
            }
            count++;
        }
    }

    public void refresh() {
        dataObserver.request(true);
    }

    /**
     * Resets progress to 0 on every labelled item's model, then redraws at once.
     */
    public void resetProgress() {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (NewsItem item : items) {
            if(!(item instanceof LabelledNewsItem)) continue;
            LabelledNewsItem labelledItem = (LabelledNewsItem)item;
            labelledItem.getModel().setProgress(0);
        }
        dataObserver.request(true);
    }

    // 更新article的状态
    public void updateItemState(ONewsScenario scenario, String itemId) {
        // Only the first item matching the scenario and id is marked read, followed by an
        // immediate redraw.
        if (null == items || items.isEmpty()) {
            return;
        }
        for (NewsItem item : items) {
            if (!(item instanceof LabelledNewsItem)) {
                continue;
            }
            LabelledNewsItem labeledItem = (LabelledNewsItem) item;
            if (LabelledNewsItem.isSameNewsId(labeledItem, scenario, itemId)) {
                labeledItem.getModel().setRead(1);
                dataObserver.request(true);
                break;
            }
        }
    }

    /**
     * Out-of-range positions are ignored. Only labelled items are launched, but addRead is
     * recorded for the item at any valid position.
     */
    public void openItem(int position, Activity activity) {
        if (position < 0) return;
        if (position >= getCount()) return;

        NewsItem rawItem = getItemAt(position);
        if (rawItem instanceof LabelledNewsItem) {
            launchItem((LabelledNewsItem) rawItem, activity);
        }
        ReportCounter.getInstance().addRead(rawItem.getId());
    }

    private void launchItem(LabelledNewsItem item, Activity activity) {
        // Items whose content type equals NewsSourceType.format(64) are opened without being
        // marked read.
        if (!item.getModel().isRead() && !NewsSourceType.format(64).equals(item.getModel().getCtype())) {
            // Unread items of any other content type are marked read, redrawn and sent to the
            // local service before the SDK opens the model.
            item.getModel().setRead(1);
            notifyChange();
            LocalServiceSdk.startUpdateRead(activity, item.getId(), item.getScenario());
        }
        NewsSdk.INSTANCE.openOnewsWithSource(activity, item.getScenario(), item.getModel(), 1);
    }

    // 以large的内容更新adapter里面已有的news
    public void applyUpdate(NewsBodyEvent large) {
        // Matches an item's id against the event's content URL and updates only the first match;
        // the redraw passes false, so it can be skipped within the throttle interval.
        for (NewsItem item : items) {
            if (item instanceof LabelledNewsItem && item.getId().equals(large.getContentUrl())) {
                LabelledNewsItem labelledItem = (LabelledNewsItem) item;
                labelledItem.getModel().setContentId(large.getContentId());
                dataObserver.request(false);
                break;
            }
        }
    }

    // 以smallnews中的数据更新adapter里面已经有的news, 根据url
    public void updateMatching(List<com.cmcm.onews.model.NewsItem> smalls) {
        // Every incoming model is applied; the flag only records whether any of them matched, so
        // at most one throttled redraw happens at the end.
        boolean updated = false;
        for (com.cmcm.onews.model.NewsItem news : smalls) {
            if (!updated) {
                updated = updateExisting(news);
            } else {
                updateExisting(news);
            }
        }
        if (updated) {
            dataObserver.request(false);
        }
    }

    /**
     * Matches an item's id against the model's URL, copies images and display onto the first match
     * only, and reports whether one was found.
     */
    private boolean updateExisting(com.cmcm.onews.model.NewsItem news) {
        boolean updated = false;
        for (NewsItem item : items) {
            if (item instanceof LabelledNewsItem && item.getId().equals(news.getUrl())) {
                LabelledNewsItem labelledItem = (LabelledNewsItem) item;
                labelledItem.getModel().setImages(news.getImages());
                labelledItem.getModel().setDisplay(news.getDisplay());

                updated = true;
                break;
            }
        }
        return updated;
    }

    private void notifyChange() {
        dataObserver.request(true);
    }

    public int indexOfItem(com.cmcm.onews.model.NewsItem model, ONewsScenario scenario) {
        // Returns -100 for an empty list, a null model or no match; otherwise it returns the index
        // of the first labelled item that isSameNewsAs matches.
        if(items == null || items.isEmpty() || model == null) return -100;

        int index = -100;
        for(int i = 0; i < items.size(); i++) {
            NewsItem item = items.get(i);
            if(item instanceof LabelledNewsItem) {
                if(LabelledNewsItem.isSameNewsAs(model, scenario, (LabelledNewsItem)item)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    public void removeItem(com.cmcm.onews.model.NewsItem model, ONewsScenario scenario) {
        NewsItem item = findItem(model, scenario);
        if(item != null && items != null) {
            items.remove(item);
            dataObserver.request(true);
        }
    }

    /**
     * Returns the first item that isSameNewsAs matches for this model and scenario, or null.
     */
    private NewsItem findItem(com.cmcm.onews.model.NewsItem model, ONewsScenario scenario) {
        for(int i = 0; i < items.size(); i++) {
            NewsItem item = items.get(i);
            if(LabelledNewsItem.isSameNewsAs(model, scenario, (LabelledNewsItem)item)) {
                return item;
            }
        }
        return null;
    }
}
