/*
 * Keeps process-wide news state in a lazily created singleton, and records ids the user has
 * disliked so callers can later test them.
 */
package com.cm.olympic.util;

import android.content.Context;

import com.cm.olympic.news.Channel;
import com.cm.olympic.news.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

public class NewsManager {
    public static final int MAX_ITEMS = 100;

    public static enum RefreshType {
        HomeRefresh, // homepage refresh
        IndexRefresh, OtherRefresh, CardRefresh, IndexPullDown, IndexPullUp,
        CardPullDown, CardPullUp, RankRefresh, RankPullDown, RankPullUp, JokeRefresh, JokePullDown, JokePullUp, VideoRefresh, VideoPullDown, VideoPullUp,
    }

    public static final String ADID_PREFIX = "adid_";

    private static NewsManager instance = null;

    private static final String TAG = "NewsManager";

    /**
     * Synchronized so that concurrent first calls still create exactly one instance.
     */
    public static synchronized NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }
        return instance;
    }

    private List<NewsItem> cardList;

    private List<Channel> newsList;

    private Context context = null;
    private int count = 0;
    private NewsItem currentCard = null;
    private int maxCount = -1;

    private HashMap<String, Vector<String[]>> requestCache = new HashMap<String, Vector<String[]>>();
    private HashMap<String, Vector<String[]>> failedRequestCache = new HashMap<String, Vector<String[]>>();
    private HashMap<String, HashMap<String, String>> settingsCache = new HashMap<String, HashMap<String, String>>();

    public long lastRefreshTime = 0;
    public long lastCacheTime = 0;

    /**
     * Stored in milliseconds: 30 minutes is 1,800,000 and 3 minutes is 180,000.
     */
    private static final long EXPIRE_INTERVAL = TimeUnit.MINUTES.toMillis(30);
    private static final long REFRESH_INTERVAL = TimeUnit.MINUTES.toMillis(3);

    private ArrayList<String> dislikedIds;

    private NewsManager() {
        // The item ceiling starts at MAX_ITEMS and the disliked list starts empty.
        maxCount = MAX_ITEMS;
        dislikedIds = new ArrayList<String>();
    }

    /**
     * The contains check keeps each id at most once, so adding the same id twice leaves one entry;
     * a null id is stored like any other value.
     */
    public void addDisliked(final String id) {
        if (dislikedIds != null && !dislikedIds.contains(id)) {
            dislikedIds.add(id);
        }
    }

    /**
     * Searches the list linearly, so the cost grows with the number of disliked ids; returns false
     * for an id that was never added.
     */
    public boolean isDisliked(final String id) {
        return dislikedIds != null && dislikedIds.contains(id);
    }

    public void onNewsClick(final String id) {

    }
}
