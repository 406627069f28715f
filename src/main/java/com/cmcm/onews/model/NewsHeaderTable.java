/*
 * Keeps per-scenario paging and freshness state for news requests. `parse` fills it from a
 * response object. `toContentValues`, `fromContentValues` and `loadFromCursor` move it to and from
 * its table row. `isValid` uses the stored time and TTL to decide whether a new request may go
 * out. `lastCacheTime` is set only from a row, by `forUpdate`, or at write time when it is still
 * 0. The reset flag lives only in memory, since no column holds it.
 */
package com.cmcm.onews.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The header of a news response (success, more pages, upack, page token, TTL, city, channel) and
 * its row in tbl_newsresponseheader, keyed by the scenario. A stored header carries the time it was
 * stored; until its TTL has passed it is not valid, so the scenario is served from the cache.
 */
public class NewsHeaderTable implements Serializable {

    public static final String TABLE = "tbl_newsresponseheader";

    private ONewsScenario scenario;
    /** An empty header (nothing stored, nothing received) holds no request back. */
    private boolean success = true;
    private boolean hasMore;
    private boolean needReset;
    private String upack = "";
    private String pageToken = "";
    private long ttl;
    private long lastCacheTime;
    private int channelId;
    private CityInfo cityInfo = new CityInfo();

    /**
     * Its fields are written directly by the enclosing class in `parse`, `loadFromCursor` and
     * `fromContentValues`; outside code can only read them.
     */
    public static class CityInfo implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    public static void createTable(SQLiteDatabase db) {
        // `scenario` is the primary key, so each scenario has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (scenario TEXT PRIMARY KEY, success INTEGER,"
                + " hasmore INTEGER, upack TEXT, pagetoken TEXT, ttl INTEGER, lastcachetime INTEGER,"
                + " channel INTEGER, cityid TEXT, cityname TEXT)");
    }

    public static void resetTable(SQLiteDatabase db) {
        createTable(db);
    }

    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only drops the table; it exists again once `createTable` or `resetTable` runs.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
    }

    /**
     * Reads the header keys of a response object; the news themselves are under "data".
     */
    public NewsHeaderTable parse(JSONObject o) {
        // A missing "ret" counts as failure because the default is -1. Missing hasmore, reset, ttl
        // or channel read as 0, and missing upack or pagetoken as empty text. `scenario` and
        // `lastCacheTime` are left as they were.
        success = o.optInt("ret", -1) == 0;
        hasMore = o.optInt("hasmore") == 1;
        needReset = o.optInt("reset") == 1;
        upack = o.optString("upack");
        pageToken = o.optString("pagetoken");
        ttl = o.optLong("ttl");
        channelId = o.optInt("channel");
        JSONObject city = o.optJSONObject("city");
        // The city is overwritten only when the object has one, so a reused header keeps its
        // earlier city.
        if (city != null) {
            cityInfo.id = city.optString("id");
            cityInfo.name = city.optString("name");
        }
        return this;
    }

    public NewsHeaderTable fromCursor(Cursor c) {
        loadFromCursor(c);
        return this;
    }

    public void loadFromCursor(Cursor c) {
        // `needReset` is not read, because the row has no column for it; the field keeps its
        // current value.
        scenario = ONewsScenario.fromString(c.getString(c.getColumnIndex("scenario")));
        success = c.getInt(c.getColumnIndex("success")) != 0;
        hasMore = c.getInt(c.getColumnIndex("hasmore")) != 0;
        upack = c.getString(c.getColumnIndex("upack"));
        pageToken = c.getString(c.getColumnIndex("pagetoken"));
        ttl = c.getLong(c.getColumnIndex("ttl"));
        lastCacheTime = c.getLong(c.getColumnIndex("lastcachetime"));
        channelId = c.getInt(c.getColumnIndex("channel"));
        cityInfo.id = c.getString(c.getColumnIndex("cityid"));
        cityInfo.name = c.getString(c.getColumnIndex("cityname"));
    }

    public static NewsHeaderTable fromContentValues(ContentValues v) {
        NewsHeaderTable h = new NewsHeaderTable();
        if (v.containsKey("scenario")) h.scenario = ONewsScenario.fromString(v.getAsString("scenario"));
        // Every key except scenario must be present with a value. `getAsInteger` and `getAsLong`
        // return null for a missing key, and unboxing that null throws.
        h.success = v.getAsInteger("success") != 0;
        h.hasMore = v.getAsInteger("hasmore") != 0;
        h.upack = v.getAsString("upack");
        h.pageToken = v.getAsString("pagetoken");
        h.ttl = v.getAsLong("ttl");
        h.lastCacheTime = v.getAsLong("lastcachetime");
        h.channelId = v.getAsInteger("channel");
        h.cityInfo.id = v.getAsString("cityid");
        h.cityInfo.name = v.getAsString("cityname");
        return h;
    }

    /**
     * A header that has not been stored yet is written with the current time as its cache time.
     */
    public ContentValues toContentValues() {
        ContentValues v = new ContentValues();
        if (scenario != null) v.put("scenario", scenario.getScenarioKey());
        v.put("success", success ? 1 : 0);
        v.put("hasmore", hasMore ? 1 : 0);
        v.put("upack", upack);
        v.put("pagetoken", pageToken);
        v.put("ttl", ttl);
        v.put("lastcachetime", lastCacheTime > 0 ? lastCacheTime : System.currentTimeMillis());
        v.put("channel", channelId);
        v.put("cityid", cityInfo.id);
        v.put("cityname", cityInfo.name);
        return v;
    }

    /**
     * Stamps the header with the time of this update.
     */
    public NewsHeaderTable forUpdate() {
        // A fresh stamp restarts the TTL window that `isValid` measures.
        lastCacheTime = System.currentTimeMillis();
        return this;
    }

    /**
     * The values the server sent, without the scenario key.
     */
    public NewsHeaderTable getResponseHeader() {
        // Round-trips through `ContentValues` to get an independent object with its own
        // `CityInfo`. The copy's `needReset` is false because the values carry no reset key. A
        // header never stored gets the current time as its cache time in the copy.
        NewsHeaderTable h = fromContentValues(toContentValues());
        h.scenario = null;
        return h;
    }

    /**
     * A successful header whose TTL (seconds) has passed since it was stored; a header never
     * stored counts from 0.
     */
    public boolean isValid() {
        // ttl is in seconds, hence the factor of 1000. For example, a header stored at 1,000,000
        // ms with ttl 30 becomes valid from 1,030,000 ms. A failed header is never valid.
        return success && System.currentTimeMillis() >= lastCacheTime + ttl * 1000;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isNeedReset() {
        return needReset;
    }

    public ONewsScenario getScenario() {
        return scenario;
    }

    public void setScenario(ONewsScenario scenario) {
        this.scenario = scenario;
    }

    public String getUpack() {
        return upack;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public long getLastCacheTime() {
        return lastCacheTime;
    }

    public int getChannelId() {
        return channelId;
    }

    public CityInfo getCityInfo() {
        return cityInfo;
    }

    @Override
    public String toString() {
        return "[header " + scenario + " success=" + success + " hasmore=" + hasMore + " ttl=" + ttl
                + " cached=" + lastCacheTime + " pagetoken=" + pageToken + "]";
    }
}
