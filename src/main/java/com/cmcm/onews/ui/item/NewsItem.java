/*
 * Base for news list rows: subclasses build or rebind their view in getView, and the defaults
 * answer as a plain row with empty texts and no labels. A subclass checks needsNewHolder before
 * reusing a recycled view and calls finishView once the view is bound, which starts the clock
 * getStayTime reads.
 */
package com.cmcm.onews.ui.item;

import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;

/**
 * A row of the news list: its view, its type for view recycling, its labels (topped, hot, new) and
 * how long it has been on screen.
 */
public abstract class NewsItem {

    /**
     * Returned by getViewType, so rows sharing a value must be able to reuse each other's views.
     */
    public int itemType;
    public int position;
    public boolean exposed = false;
    /**
     * 0 means never bound; it is set once from elapsedRealtime, so the stay time keeps counting
     * across sleep and wall-clock changes.
     */
    private long shownAt = 0;

    public abstract View getView(LayoutInflater inflater, View view, boolean fresh);

    public int getViewType() {
        return itemType;
    }

    public String getId() {
        return "";
    }

    public String getSource() {
        return "";
    }

    public String getTitle2() {
        return "";
    }

    public String getUrl() {
        return "";
    }

    public String getImageUrl() {
        return "";
    }

    public boolean isTopped() {
        return false;
    }

    public boolean isHot() {
        return false;
    }

    public boolean isNew() {
        return false;
    }

    public boolean isSpecialType() {
        return false;
    }

    public boolean isInterstitial() {
        return false;
    }

    public void setLiked(boolean liked) {
    }

    public void clearNewFlag(boolean keepIt) {
    }

    /**
     * The row was shown or tapped.
     */
    public void onBound() {
    }

    public void reportDetail(boolean click) {
    }

    /**
     * A recycled view can be bound again only when it holds this item type's holder.
     */
    protected boolean needsNewHolder(View view, Class<?> holderClass) {
        // A view with no tag, or with another row type's holder, gives true.
        return !holderClass.isInstance(view.getTag());
    }

    /**
     * The row's view is bound; its time on screen counts from the first bind.
     */
    protected void finishView() {
        if (shownAt == 0) {
            shownAt = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Milliseconds since the row was first bound, 0 before.
     */
    public long getStayTime() {
        return shownAt == 0 ? 0 : SystemClock.elapsedRealtime() - shownAt;
    }
}
