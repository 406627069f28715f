/*
 * Models one news entry in three forms: the server's JSON object (`fromJson`), a row of the
 * per-scenario table (`fromCursor` and `toContentValues`), and a partial `ContentValues` set
 * (`fromContentValues`). Each scenario gets its own table, named from `TABLE_PREFIX` and the
 * scenario's hex value, created on demand and dropped on upgrade. Columns with the x_ prefix,
 * isread and _id are local state that `fromJson` never fills. Transient fields live only in memory
 * and are left out of the row and of Java serialization. List-valued fields are kept as JSON text
 * and parsed on demand.
 */
package com.cmcm.onews.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cmcm.onews.util.TableNameQuery;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One news item of a scenario: the row of the scenario's table in onews.db and the object of the
 * server's "data" array (same keys as the columns; info, images, comments, keywords, categories,
 * bodyimages, bodyvideos, data and editortag hold JSON text).
 */
public class NewsItem implements Serializable {

    /**
     * Any table whose name starts with this prefix is treated as a news table, and `upgradeTable`
     * drops all of them.
     */
    public static final String TABLE_PREFIX = "tbl_news_";

    private String contentid;
    private String ctype;
    private String title;
    private String author;
    private String summary;
    private String pubtime;
    private String display;
    private String source;
    private String originalurl;
    private String url;
    private String action;
    private String newsyscore;
    private String socialscore;
    private String eroticscore;
    private String clickcount;
    private String likecount;
    private String dislikecount;
    private String sharecount;
    private String commentcount;
    private String cpack;
    /**
     * Unlike the other text fields, `body` starts as empty text. An item read from a row or value
     * set without a body key therefore keeps it empty rather than null, while a body that is
     * present but null still sets it to null.
     */
    private String body = "";
    private String headimage;
    /**
     * These fields map to the x_-prefixed columns and are never set by `fromJson`. A freshly
     * parsed item therefore has them all 0 or null until a setter or a stored row fills them.
     */
    private int bookmark;
    private int offline;
    private int stimes;
    private int ctimes;
    private int seq;
    private String parentCid;
    private String parentHid;
    private long bodysize;
    private int flag;
    private int stick;
    private long stickttl;
    private String bodyvideos;
    private String dtitle;
    private long lastupdatetime;
    private String cpid;
    private long pulltime;
    private long servertime;
    private long duration;
    private int bodyimgcnt;
    private String misc;
    private String titlebg;
    private String icon;
    private String borderimg;
    private String tag;
    private String clicktitle;
    private String clicktype;
    private String clickparam;
    private String cancomment;
    private String info;
    private String images;
    private String comments;
    private String keywords;
    private String categories;
    private String bodyimages;
    private String data;
    private String editortag;
    /**
     * Stored as a plain int; `isRead` treats any nonzero value as read.
     */
    private int isread;
    /** What the list attached to the item (a video of the video part); not stored. */
    private transient Object attachment;
    /** The user's like of the item and the read progress of its detail page; not stored. */
    private transient int likeFlag;
    private transient int progress;
    /**
     * Filled from _id by `fromCursor` only. `toContentValues` does not write it, so the database
     * assigns the key on insert.
     */
    private long id;

    public static String getTableName(ONewsScenario scenario) {
        // Example: if `getHexNoPrefix` gives "1c", the table is tbl_news_1c. Every distinct hex
        // value gets its own table.
        return TABLE_PREFIX + scenario.getHexNoPrefix();
    }

    public static void createTable(SQLiteDatabase db, ONewsScenario scenario) {
        // Counts and scores such as clickcount and newsyscore are TEXT columns, so they come back
        // as strings. IF NOT EXISTS leaves an existing table, its rows and its columns untouched,
        // so columns added to this list appear only in tables created afterwards.
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName(scenario))
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT, isread INTEGER DEFAULT 0");
        sb.append(", contentid TEXT");
        sb.append(", ctype TEXT");
        sb.append(", title TEXT");
        sb.append(", author TEXT");
        sb.append(", summary TEXT");
        sb.append(", pubtime TEXT");
        sb.append(", display TEXT");
        sb.append(", source TEXT");
        sb.append(", originalurl TEXT");
        sb.append(", url TEXT");
        sb.append(", action TEXT");
        sb.append(", newsyscore TEXT");
        sb.append(", socialscore TEXT");
        sb.append(", eroticscore TEXT");
        sb.append(", clickcount TEXT");
        sb.append(", likecount TEXT");
        sb.append(", dislikecount TEXT");
        sb.append(", sharecount TEXT");
        sb.append(", commentcount TEXT");
        sb.append(", cpack TEXT");
        sb.append(", body TEXT");
        sb.append(", headimage TEXT");
        sb.append(", x_bookmark INTEGER DEFAULT 0");
        sb.append(", x_offline INTEGER DEFAULT 0");
        sb.append(", x_stimes INTEGER DEFAULT 0");
        sb.append(", x_ctimes INTEGER DEFAULT 0");
        sb.append(", x_seq INTEGER DEFAULT 0");
        sb.append(", x_parent_cid TEXT");
        sb.append(", x_parent_hid TEXT");
        sb.append(", bodysize INTEGER DEFAULT 0");
        sb.append(", flag INTEGER DEFAULT 0");
        sb.append(", stick INTEGER DEFAULT 0");
        sb.append(", stickttl INTEGER DEFAULT 0");
        sb.append(", bodyvideos TEXT");
        sb.append(", dtitle TEXT");
        sb.append(", lastupdatetime INTEGER DEFAULT 0");
        sb.append(", cpid TEXT");
        sb.append(", pulltime INTEGER DEFAULT 0");
        sb.append(", servertime INTEGER DEFAULT 0");
        sb.append(", duration INTEGER DEFAULT 0");
        sb.append(", bodyimgcnt INTEGER DEFAULT 0");
        sb.append(", misc TEXT");
        sb.append(", titlebg TEXT");
        sb.append(", icon TEXT");
        sb.append(", borderimg TEXT");
        sb.append(", tag TEXT");
        sb.append(", clicktitle TEXT");
        sb.append(", clicktype TEXT");
        sb.append(", clickparam TEXT");
        sb.append(", cancomment TEXT");
        sb.append(", info TEXT");
        sb.append(", images TEXT");
        sb.append(", comments TEXT");
        sb.append(", keywords TEXT");
        sb.append(", categories TEXT");
        sb.append(", bodyimages TEXT");
        sb.append(", data TEXT");
        sb.append(", editortag TEXT");
        sb.append(")");
        db.execSQL(sb.toString());
    }

    public static void ensureTable(SQLiteDatabase db, ONewsScenario scenario) {
        // Both `ensureTable` and `resetTable` just run `createTable`, so neither removes rows from
        // a table that already exists.
        createTable(db, scenario);
    }

    public static void resetTable(SQLiteDatabase db, ONewsScenario scenario) {
        createTable(db, scenario);
    }

    /**
     * The stored news are a cache: an upgrade drops the scenario tables, which are made again on use.
     */
    public static void upgradeTable(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Matching is by prefix only, so every table named tbl_news_ followed by anything is
        // dropped. Nothing is recreated here; tables come back when `createTable` next runs for a
        // scenario.
        for (String table : TableNameQuery.getTableNames(db)) {
            if (table.startsWith(TABLE_PREFIX)) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
        }
    }

    public NewsItem fromCursor(Cursor c) {
        // Each column is looked up by name and read only when the cursor has it, since
        // `getColumnIndex` returns -1 for an absent column. A query selecting a subset of columns
        // therefore fills just those fields and leaves the rest at their current values.
        int i = c.getColumnIndex("_id");
        if (i >= 0) id = c.getLong(i);
        i = c.getColumnIndex("isread");
        if (i >= 0) isread = c.getInt(i);
        i = c.getColumnIndex("contentid");
        if (i >= 0) contentid = c.getString(i);
        i = c.getColumnIndex("ctype");
        if (i >= 0) ctype = c.getString(i);
        i = c.getColumnIndex("title");
        if (i >= 0) title = c.getString(i);
        i = c.getColumnIndex("author");
        if (i >= 0) author = c.getString(i);
        i = c.getColumnIndex("summary");
        if (i >= 0) summary = c.getString(i);
        i = c.getColumnIndex("pubtime");
        if (i >= 0) pubtime = c.getString(i);
        i = c.getColumnIndex("display");
        if (i >= 0) display = c.getString(i);
        i = c.getColumnIndex("source");
        if (i >= 0) source = c.getString(i);
        i = c.getColumnIndex("originalurl");
        if (i >= 0) originalurl = c.getString(i);
        i = c.getColumnIndex("url");
        if (i >= 0) url = c.getString(i);
        i = c.getColumnIndex("action");
        if (i >= 0) action = c.getString(i);
        i = c.getColumnIndex("newsyscore");
        if (i >= 0) newsyscore = c.getString(i);
        i = c.getColumnIndex("socialscore");
        if (i >= 0) socialscore = c.getString(i);
        i = c.getColumnIndex("eroticscore");
        if (i >= 0) eroticscore = c.getString(i);
        i = c.getColumnIndex("clickcount");
        if (i >= 0) clickcount = c.getString(i);
        i = c.getColumnIndex("likecount");
        if (i >= 0) likecount = c.getString(i);
        i = c.getColumnIndex("dislikecount");
        if (i >= 0) dislikecount = c.getString(i);
        i = c.getColumnIndex("sharecount");
        if (i >= 0) sharecount = c.getString(i);
        i = c.getColumnIndex("commentcount");
        if (i >= 0) commentcount = c.getString(i);
        i = c.getColumnIndex("cpack");
        if (i >= 0) cpack = c.getString(i);
        i = c.getColumnIndex("body");
        // A null body column replaces the empty default with null.
        if (i >= 0) body = c.getString(i);
        i = c.getColumnIndex("headimage");
        if (i >= 0) headimage = c.getString(i);
        i = c.getColumnIndex("x_bookmark");
        if (i >= 0) bookmark = c.getInt(i);
        i = c.getColumnIndex("x_offline");
        if (i >= 0) offline = c.getInt(i);
        i = c.getColumnIndex("x_stimes");
        if (i >= 0) stimes = c.getInt(i);
        i = c.getColumnIndex("x_ctimes");
        if (i >= 0) ctimes = c.getInt(i);
        i = c.getColumnIndex("x_seq");
        // `x_seq` and the other x_ columns come back here even though the server never sends them,
        // which is how local values survive a reload.
        if (i >= 0) seq = c.getInt(i);
        i = c.getColumnIndex("x_parent_cid");
        if (i >= 0) parentCid = c.getString(i);
        i = c.getColumnIndex("x_parent_hid");
        if (i >= 0) parentHid = c.getString(i);
        i = c.getColumnIndex("bodysize");
        if (i >= 0) bodysize = c.getLong(i);
        i = c.getColumnIndex("flag");
        if (i >= 0) flag = c.getInt(i);
        i = c.getColumnIndex("stick");
        if (i >= 0) stick = c.getInt(i);
        i = c.getColumnIndex("stickttl");
        if (i >= 0) stickttl = c.getLong(i);
        i = c.getColumnIndex("bodyvideos");
        if (i >= 0) bodyvideos = c.getString(i);
        i = c.getColumnIndex("dtitle");
        if (i >= 0) dtitle = c.getString(i);
        i = c.getColumnIndex("lastupdatetime");
        if (i >= 0) lastupdatetime = c.getLong(i);
        i = c.getColumnIndex("cpid");
        if (i >= 0) cpid = c.getString(i);
        i = c.getColumnIndex("pulltime");
        if (i >= 0) pulltime = c.getLong(i);
        i = c.getColumnIndex("servertime");
        if (i >= 0) servertime = c.getLong(i);
        i = c.getColumnIndex("duration");
        if (i >= 0) duration = c.getLong(i);
        i = c.getColumnIndex("bodyimgcnt");
        if (i >= 0) bodyimgcnt = c.getInt(i);
        i = c.getColumnIndex("misc");
        if (i >= 0) misc = c.getString(i);
        i = c.getColumnIndex("titlebg");
        if (i >= 0) titlebg = c.getString(i);
        i = c.getColumnIndex("icon");
        if (i >= 0) icon = c.getString(i);
        i = c.getColumnIndex("borderimg");
        if (i >= 0) borderimg = c.getString(i);
        i = c.getColumnIndex("tag");
        if (i >= 0) tag = c.getString(i);
        i = c.getColumnIndex("clicktitle");
        if (i >= 0) clicktitle = c.getString(i);
        i = c.getColumnIndex("clicktype");
        if (i >= 0) clicktype = c.getString(i);
        i = c.getColumnIndex("clickparam");
        if (i >= 0) clickparam = c.getString(i);
        i = c.getColumnIndex("cancomment");
        if (i >= 0) cancomment = c.getString(i);
        i = c.getColumnIndex("info");
        if (i >= 0) info = c.getString(i);
        i = c.getColumnIndex("images");
        if (i >= 0) images = c.getString(i);
        i = c.getColumnIndex("comments");
        if (i >= 0) comments = c.getString(i);
        i = c.getColumnIndex("keywords");
        if (i >= 0) keywords = c.getString(i);
        i = c.getColumnIndex("categories");
        if (i >= 0) categories = c.getString(i);
        i = c.getColumnIndex("bodyimages");
        if (i >= 0) bodyimages = c.getString(i);
        i = c.getColumnIndex("data");
        if (i >= 0) data = c.getString(i);
        i = c.getColumnIndex("editortag");
        if (i >= 0) editortag = c.getString(i);
        return this;
    }

    public ContentValues toContentValues() {
        // Writes every stored column except _id, so the same set serves an insert or a full-row
        // update. Null text fields become SQL NULL. Transient fields are not included.
        ContentValues v = new ContentValues();
        v.put("isread", isread);
        v.put("contentid", contentid);
        v.put("ctype", ctype);
        v.put("title", title);
        v.put("author", author);
        v.put("summary", summary);
        v.put("pubtime", pubtime);
        v.put("display", display);
        v.put("source", source);
        v.put("originalurl", originalurl);
        v.put("url", url);
        v.put("action", action);
        v.put("newsyscore", newsyscore);
        v.put("socialscore", socialscore);
        v.put("eroticscore", eroticscore);
        v.put("clickcount", clickcount);
        v.put("likecount", likecount);
        v.put("dislikecount", dislikecount);
        v.put("sharecount", sharecount);
        v.put("commentcount", commentcount);
        v.put("cpack", cpack);
        v.put("body", body);
        v.put("headimage", headimage);
        v.put("x_bookmark", bookmark);
        v.put("x_offline", offline);
        v.put("x_stimes", stimes);
        v.put("x_ctimes", ctimes);
        v.put("x_seq", seq);
        v.put("x_parent_cid", parentCid);
        v.put("x_parent_hid", parentHid);
        v.put("bodysize", bodysize);
        v.put("flag", flag);
        v.put("stick", stick);
        v.put("stickttl", stickttl);
        v.put("bodyvideos", bodyvideos);
        v.put("dtitle", dtitle);
        v.put("lastupdatetime", lastupdatetime);
        v.put("cpid", cpid);
        v.put("pulltime", pulltime);
        v.put("servertime", servertime);
        v.put("duration", duration);
        v.put("bodyimgcnt", bodyimgcnt);
        v.put("misc", misc);
        v.put("titlebg", titlebg);
        v.put("icon", icon);
        v.put("borderimg", borderimg);
        v.put("tag", tag);
        v.put("clicktitle", clicktitle);
        v.put("clicktype", clicktype);
        v.put("clickparam", clickparam);
        v.put("cancomment", cancomment);
        v.put("info", info);
        v.put("images", images);
        v.put("comments", comments);
        v.put("keywords", keywords);
        v.put("categories", categories);
        v.put("bodyimages", bodyimages);
        v.put("data", data);
        v.put("editortag", editortag);
        return v;
    }

    public static NewsItem fromContentValues(ContentValues v) {
        // Always starts from a new item and copies only the keys present, so a partial set yields
        // an item with defaults elsewhere. Int and long keys that are present must hold non-null
        // values, because the getter's result is unboxed.
        NewsItem item = new NewsItem();
        if (v.containsKey("isread")) item.isread = v.getAsInteger("isread");
        if (v.containsKey("contentid")) item.contentid = v.getAsString("contentid");
        if (v.containsKey("ctype")) item.ctype = v.getAsString("ctype");
        if (v.containsKey("title")) item.title = v.getAsString("title");
        if (v.containsKey("author")) item.author = v.getAsString("author");
        if (v.containsKey("summary")) item.summary = v.getAsString("summary");
        if (v.containsKey("pubtime")) item.pubtime = v.getAsString("pubtime");
        if (v.containsKey("display")) item.display = v.getAsString("display");
        if (v.containsKey("source")) item.source = v.getAsString("source");
        if (v.containsKey("originalurl")) item.originalurl = v.getAsString("originalurl");
        if (v.containsKey("url")) item.url = v.getAsString("url");
        if (v.containsKey("action")) item.action = v.getAsString("action");
        if (v.containsKey("newsyscore")) item.newsyscore = v.getAsString("newsyscore");
        if (v.containsKey("socialscore")) item.socialscore = v.getAsString("socialscore");
        if (v.containsKey("eroticscore")) item.eroticscore = v.getAsString("eroticscore");
        if (v.containsKey("clickcount")) item.clickcount = v.getAsString("clickcount");
        if (v.containsKey("likecount")) item.likecount = v.getAsString("likecount");
        if (v.containsKey("dislikecount")) item.dislikecount = v.getAsString("dislikecount");
        if (v.containsKey("sharecount")) item.sharecount = v.getAsString("sharecount");
        if (v.containsKey("commentcount")) item.commentcount = v.getAsString("commentcount");
        if (v.containsKey("cpack")) item.cpack = v.getAsString("cpack");
        // A body key present with a null value sets `body` to null instead of keeping the empty
        // default.
        if (v.containsKey("body")) item.body = v.getAsString("body");
        if (v.containsKey("headimage")) item.headimage = v.getAsString("headimage");
        if (v.containsKey("x_bookmark")) item.bookmark = v.getAsInteger("x_bookmark");
        if (v.containsKey("x_offline")) item.offline = v.getAsInteger("x_offline");
        if (v.containsKey("x_stimes")) item.stimes = v.getAsInteger("x_stimes");
        if (v.containsKey("x_ctimes")) item.ctimes = v.getAsInteger("x_ctimes");
        if (v.containsKey("x_seq")) item.seq = v.getAsInteger("x_seq");
        if (v.containsKey("x_parent_cid")) item.parentCid = v.getAsString("x_parent_cid");
        if (v.containsKey("x_parent_hid")) item.parentHid = v.getAsString("x_parent_hid");
        if (v.containsKey("bodysize")) item.bodysize = v.getAsLong("bodysize");
        if (v.containsKey("flag")) item.flag = v.getAsInteger("flag");
        if (v.containsKey("stick")) item.stick = v.getAsInteger("stick");
        if (v.containsKey("stickttl")) item.stickttl = v.getAsLong("stickttl");
        if (v.containsKey("bodyvideos")) item.bodyvideos = v.getAsString("bodyvideos");
        if (v.containsKey("dtitle")) item.dtitle = v.getAsString("dtitle");
        if (v.containsKey("lastupdatetime")) item.lastupdatetime = v.getAsLong("lastupdatetime");
        if (v.containsKey("cpid")) item.cpid = v.getAsString("cpid");
        if (v.containsKey("pulltime")) item.pulltime = v.getAsLong("pulltime");
        if (v.containsKey("servertime")) item.servertime = v.getAsLong("servertime");
        if (v.containsKey("duration")) item.duration = v.getAsLong("duration");
        if (v.containsKey("bodyimgcnt")) item.bodyimgcnt = v.getAsInteger("bodyimgcnt");
        if (v.containsKey("misc")) item.misc = v.getAsString("misc");
        if (v.containsKey("titlebg")) item.titlebg = v.getAsString("titlebg");
        if (v.containsKey("icon")) item.icon = v.getAsString("icon");
        if (v.containsKey("borderimg")) item.borderimg = v.getAsString("borderimg");
        if (v.containsKey("tag")) item.tag = v.getAsString("tag");
        if (v.containsKey("clicktitle")) item.clicktitle = v.getAsString("clicktitle");
        if (v.containsKey("clicktype")) item.clicktype = v.getAsString("clicktype");
        if (v.containsKey("clickparam")) item.clickparam = v.getAsString("clickparam");
        if (v.containsKey("cancomment")) item.cancomment = v.getAsString("cancomment");
        if (v.containsKey("info")) item.info = v.getAsString("info");
        if (v.containsKey("images")) item.images = v.getAsString("images");
        if (v.containsKey("comments")) item.comments = v.getAsString("comments");
        if (v.containsKey("keywords")) item.keywords = v.getAsString("keywords");
        if (v.containsKey("categories")) item.categories = v.getAsString("categories");
        if (v.containsKey("bodyimages")) item.bodyimages = v.getAsString("bodyimages");
        if (v.containsKey("data")) item.data = v.getAsString("data");
        if (v.containsKey("editortag")) item.editortag = v.getAsString("editortag");
        return item;
    }

    /**
     * Reads one object of the server's "data" array; JSON arrays and objects are kept as their text.
     */
    public static NewsItem fromJson(JSONObject o) {
        NewsItem item = new NewsItem();
        // String fields go through `text`, so JSON null becomes null and arrays or objects such as
        // images become their JSON text. Numeric fields use `optInt` and `optLong`, which give 0
        // for a missing key or a value that cannot be read as a number.
        item.contentid = text(o, "contentid");
        item.ctype = text(o, "ctype");
        item.title = text(o, "title");
        item.author = text(o, "author");
        item.summary = text(o, "summary");
        item.pubtime = text(o, "pubtime");
        item.display = text(o, "display");
        item.source = text(o, "source");
        item.originalurl = text(o, "originalurl");
        item.url = text(o, "url");
        item.action = text(o, "action");
        item.newsyscore = text(o, "newsyscore");
        item.socialscore = text(o, "socialscore");
        item.eroticscore = text(o, "eroticscore");
        item.clickcount = text(o, "clickcount");
        item.likecount = text(o, "likecount");
        item.dislikecount = text(o, "dislikecount");
        item.sharecount = text(o, "sharecount");
        item.commentcount = text(o, "commentcount");
        item.cpack = text(o, "cpack");
        // `body` alone uses `optString`, which returns empty text for a missing key instead of
        // null.
        item.body = o.optString("body");
        item.headimage = text(o, "headimage");
        item.bodysize = o.optLong("bodysize");
        item.flag = o.optInt("flag");
        item.stick = o.optInt("stick");
        item.stickttl = o.optLong("stickttl");
        item.bodyvideos = text(o, "bodyvideos");
        item.dtitle = text(o, "dtitle");
        item.lastupdatetime = o.optLong("lastupdatetime");
        item.cpid = text(o, "cpid");
        item.pulltime = o.optLong("pulltime");
        item.servertime = o.optLong("servertime");
        item.duration = o.optLong("duration");
        item.bodyimgcnt = o.optInt("bodyimgcnt");
        item.misc = text(o, "misc");
        item.titlebg = text(o, "titlebg");
        item.icon = text(o, "icon");
        item.borderimg = text(o, "borderimg");
        item.tag = text(o, "tag");
        item.clicktitle = text(o, "clicktitle");
        item.clicktype = text(o, "clicktype");
        item.clickparam = text(o, "clickparam");
        item.cancomment = text(o, "cancomment");
        item.info = text(o, "info");
        item.images = text(o, "images");
        item.comments = text(o, "comments");
        item.keywords = text(o, "keywords");
        item.categories = text(o, "categories");
        item.bodyimages = text(o, "bodyimages");
        item.data = text(o, "data");
        item.editortag = text(o, "editortag");
        return item;
    }

    /**
     * Returns null for a missing key or JSON null, and otherwise the value's `toString`. A number
     * becomes its decimal text, and a nested array such as ["a","b"] becomes that same JSON text.
     */
    private static String text(JSONObject o, String key) {
        Object value = o.opt(key);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    public String getContentId() {
        return contentid;
    }

    public void setContentId(String contentid) {
        this.contentid = contentid;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * The publish time is kept as the text the server sent; nothing here parses it.
     */
    public String getPubTime() {
        return pubtime;
    }

    public void setPubTime(String pubtime) {
        this.pubtime = pubtime;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOriginalUrl() {
        return originalurl;
    }

    public void setOriginalUrl(String originalurl) {
        this.originalurl = originalurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getNewsyScore() {
        return newsyscore;
    }

    public void setNewsyScore(String newsyscore) {
        this.newsyscore = newsyscore;
    }

    public String getSocialScore() {
        return socialscore;
    }

    public void setSocialScore(String socialscore) {
        this.socialscore = socialscore;
    }

    public String getEroticScore() {
        return eroticscore;
    }

    public void setEroticScore(String eroticscore) {
        this.eroticscore = eroticscore;
    }

    /**
     * Counts are held as text, matching their TEXT columns, so arithmetic needs parsing first.
     */
    public String getClickCount() {
        return clickcount;
    }

    public void setClickCount(String clickcount) {
        this.clickcount = clickcount;
    }

    public String getLikeCount() {
        return likecount;
    }

    public void setLikeCount(String likecount) {
        this.likecount = likecount;
    }

    public String getDislikeCount() {
        return dislikecount;
    }

    public void setDislikeCount(String dislikecount) {
        this.dislikecount = dislikecount;
    }

    public String getShareCount() {
        return sharecount;
    }

    public void setShareCount(String sharecount) {
        this.sharecount = sharecount;
    }

    public String getCommentCount() {
        return commentcount;
    }

    public void setCommentCount(String commentcount) {
        this.commentcount = commentcount;
    }

    /**
     * Kept exactly as sent and stored without interpretation.
     */
    public String getCpack() {
        return cpack;
    }

    public void setCpack(String cpack) {
        this.cpack = cpack;
    }

    /**
     * Empty text by default, but null after reading a null column or a null body value.
     */
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getHeadImage() {
        return headimage;
    }

    public void setHeadImage(String headimage) {
        this.headimage = headimage;
    }

    /**
     * Mapped to x_bookmark. Set locally through this setter or a stored row, never from the
     * server's JSON.
     */
    public int getBookmark() {
        return bookmark;
    }

    public void setBookmark(int bookmark) {
        this.bookmark = bookmark;
    }

    public int getOffline() {
        return offline;
    }

    public void setOffline(int offline) {
        this.offline = offline;
    }

    /**
     * `stimes` and `ctimes` map to x_stimes and x_ctimes and are left at 0 by `fromJson`.
     */
    public int getStimes() {
        return stimes;
    }

    public void setStimes(int stimes) {
        this.stimes = stimes;
    }

    public int getCtimes() {
        return ctimes;
    }

    public void setCtimes(int ctimes) {
        this.ctimes = ctimes;
    }

    /**
     * Mapped to x_seq; a parsed item has 0 until it is set or read back from a row.
     */
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getParentContentId() {
        return parentCid;
    }

    /**
     * Returns `this`, so the parent content id and parent header id can be set in one chain.
     */
    public NewsItem setParentContentId(String parentCid) {
        this.parentCid = parentCid;
        return this;
    }

    public NewsItem setParentHeaderId(String parentHid) {
        this.parentHid = parentHid;
        return this;
    }

    public long getBodySize() {
        return bodysize;
    }

    public void setBodySize(long bodysize) {
        this.bodysize = bodysize;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * `CacheLoadResult.create` drops an item from the page only when this is exactly 1; any other
     * value keeps it in the page.
     */
    public int getStick() {
        return stick;
    }

    public void setStick(int stick) {
        this.stick = stick;
    }

    /**
     * Read with `optLong`, so a missing or non-numeric stickttl gives 0.
     */
    public long getStickTtl() {
        return stickttl;
    }

    public void setStickTtl(long stickttl) {
        this.stickttl = stickttl;
    }

    public String getBodyVideos() {
        return bodyvideos;
    }

    public void setBodyVideos(String bodyvideos) {
        this.bodyvideos = bodyvideos;
    }

    /**
     * Backed by the dtitle key and column; separate from `title`.
     */
    public String getDisplayTitle() {
        return dtitle;
    }

    public void setDisplayTitle(String dtitle) {
        this.dtitle = dtitle;
    }

    /**
     * `lastupdatetime`, `pulltime` and `servertime` are longs read with `optLong`, so a missing
     * key gives 0.
     */
    public long getLastUpdateTime() {
        return lastupdatetime;
    }

    public void setLastUpdateTime(long lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

    public String getCpid() {
        return cpid;
    }

    public void setCpid(String cpid) {
        this.cpid = cpid;
    }

    public long getPullTime() {
        return pulltime;
    }

    public void setPullTime(long pulltime) {
        this.pulltime = pulltime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getBodyImageCount() {
        return bodyimgcnt;
    }

    public void setBodyImageCount(int bodyimgcnt) {
        this.bodyimgcnt = bodyimgcnt;
    }

    public String getMisc() {
        return misc;
    }

    public void setMisc(String misc) {
        this.misc = misc;
    }

    public String getTitleBg() {
        return titlebg;
    }

    public void setTitleBg(String titlebg) {
        this.titlebg = titlebg;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBorderImage() {
        return borderimg;
    }

    public void setBorderImage(String borderimg) {
        this.borderimg = borderimg;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getClickTitle() {
        return clicktitle;
    }

    public void setClickTitle(String clicktitle) {
        this.clicktitle = clicktitle;
    }

    public String getClickType() {
        return clicktype;
    }

    public void setClickType(String clicktype) {
        this.clicktype = clicktype;
    }

    public String getClickParam() {
        return clickparam;
    }

    public void setClickParam(String clickparam) {
        this.clickparam = clickparam;
    }

    public String getCanComment() {
        return cancomment;
    }

    public void setCanComment(String cancomment) {
        this.cancomment = cancomment;
    }

    /**
     * `info`, `images`, `comments`, `keywords`, `categories`, `bodyimages` and `data` hold raw
     * JSON text. Only `categories` and `images` have parsing helpers here.
     */
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getCategories() {
        return categories;
    }

    /**
     * The categories of the JSON array text, none when it does not parse.
     */
    public List<String> getCategoryList() {
        // Parses the text again on every call and returns a new list that callers may change
        // without touching the field. Null, empty or malformed text lands in the catch and yields
        // an empty list. A failure on a later entry keeps the entries added before it.
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(categories);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            // no categories
        }
        return list;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public String getBodyImages() {
        return bodyimages;
    }

    public void setBodyImages(String bodyimages) {
        this.bodyimages = bodyimages;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getEditorTag() {
        return editortag;
    }

    public void setEditorTag(String editortag) {
        this.editortag = editortag;
    }

    /**
     * The image URLs of the "images" JSON array, none when it does not parse.
     */
    public List<String> getImageList() {
        // Same parsing as `getCategoryList`, applied to `images`. A failure partway through
        // returns the entries read so far.
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(images);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            // no images
        }
        return list;
    }

    /**
     * `attachment` is transient: it is neither written to the row nor kept through Java
     * serialization.
     */
    public Object getAttachment() {
        return attachment;
    }

    /**
     * `likeFlag` and `progress` are transient, so values set here are lost when the item is
     * serialized or rebuilt from the database.
     */
    public void setLikeFlag(int likeFlag) {
        this.likeFlag = likeFlag;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Taken from the server's servertime or from the stored column; 0 when neither had one.
     */
    public long getServerTime() {
        return servertime;
    }

    /**
     * Stays 0 for items built by `fromJson` or `fromContentValues`, since only `fromCursor` reads
     * _id.
     */
    public long getId() {
        return id;
    }

    /**
     * Formats the raw flag integer through `Flags.formatHex`; the stored column still holds the
     * integer.
     */
    public String getFlagHex() {
        return Flags.formatHex(flag);
    }

    /**
     * The newest child's content id of an album, from which the server sends what follows.
     */
    public String getFilterKey() {
        // Returns this item's own content id, the same value as `getContentId`.
        return contentid;
    }

    public boolean isRead() {
        // Any nonzero value counts as read; for example, 2 gives true.
        return isread != 0;
    }

    /**
     * Only changes the field; the row changes only once the item's values are written back through
     * `toContentValues`.
     */
    public void setRead(int read) {
        this.isread = read;
    }
}
