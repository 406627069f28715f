/*
 * Holds one live-match summary parsed from a news record's "info" JSON: home and away names, icons
 * and scores, status, times, subtitle, count, extra parameter and a list of linked items.
 * parseValues and parseCursor only fetch the info text and pass it to parseJson, which does all
 * assignment. fillJson and fillValues are empty, and no method uses the NewsItem argument.
 */
package com.cmcm.onews.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.cmcm.onews.sdk.SdkLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchInfo implements ModelParser {
    /**
     * Fields start as false, "" and 0, and optString gives "" for missing keys, so the String
     * getters return "" rather than null for absent values.
     */
    boolean live = false;
    String status = "" , homeName = "", homeIcon = "", homeScore = "";
    String awayName = "", awayIcon = "", awayScore = "" ;
    String startTime = "", endTime = "";
    String subtitle = "";
    int objCount = 0;
    String extraParam = "";

    /**
     * Stays null unless the JSON has a non-empty "objects" array, so callers must check for null.
     */
    ArrayList<MatchItem> objects = null;

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isLive()   { return live;}
    public String getStatus() { return status  ;}
    public String getHomeIcon() { return homeIcon ;}
    public String getHomeName() { return homeName ;}
    public String getHomeScore(){ return homeScore;}
    public String getAwayIcon() { return awayIcon ;}
    public String getAwayName() { return awayName ;}
    public String getAwayScore(){ return awayScore;}
    public String getStartTime(){ return startTime;}
    public String getEndTime()  { return endTime  ;}
    public String getExtraParam() {
        return extraParam;
    }
    public int    getObjCount() { return objCount;}


    @Override
    public void fillJson(NewsItem self, JSONObject obj){
    }

    @Override
    public void parseJson(NewsItem self, JSONObject obj){
        // A missing islive gives false, and a missing objcount gives 0 from optInt.
        live = obj.optBoolean("islive");
        status     = obj.optString("status");
        homeIcon   = obj.optString("icon1");
        homeName   = obj.optString("name1");
        homeScore  = obj.optString("score1");
        awayIcon   = obj.optString("icon2");
        awayName   = obj.optString("name2");
        awayScore  = obj.optString("score2");
        startTime  = obj.optString("starttime");
        endTime    = obj.optString("endtime");
        objCount   = obj.optInt("objcount");
        subtitle   = obj.optString("subtitle");
        extraParam = obj.optString("extraparam");
        JSONArray item = obj.optJSONArray("objects");
        // A later parse without a non-empty array leaves the previous list in place. A bad element
        // stops the loop and is logged, keeping the items added before it.
        if(item != null && item.length() > 0){
            objects = new ArrayList(item.length());
            try {
                for (int i = 0; i < item.length(); i++) {
                    objects.add(new MatchItem(item.getJSONObject(i)));
                }
            }catch(JSONException e){
                Log.e("news_loader", Log.getStackTraceString(e));
            }
        }
        if(SdkLog.DEBUG) SdkLog.debug("fromJSONObject:" + toString());
    }

    @Override
    public void fillValues(NewsItem self, ContentValues values) {
    }

    @Override
    public void parseValues(NewsItem self, ContentValues values) {
        final String info = values.getAsString("info");

        try {
            // Malformed info text is logged and leaves every field at its previous value.
            parseJson(self, new JSONObject(info));
        }catch(JSONException e){
            Log.e("news_loader", Log.getStackTraceString(e));
        }

        if(SdkLog.DEBUG){ SdkLog.debug("++++++++ fromContentValues ++++++++");}
    }

    @Override
    public void parseCursor(NewsItem self, Cursor c) {
        final String info = c.getString(c.getColumnIndexOrThrow("info"));
        try {
            parseJson(self, new JSONObject(info));
        }catch(JSONException e){
            Log.e("news_loader", Log.getStackTraceString(e));
        }

        if(SdkLog.DEBUG){ SdkLog.debug("++++++++ fromCursor ++++++++");}
    }


    @Override
    public String toString() {
        // Each value is printed on both sides of its colon, so live true gives the line
        // "true:true".
        return live + ":" + this.live + "\n" + status + ":" + this.status + "\n" +
                homeIcon + ":" + this.homeIcon + "\n" + homeName + ":" + this.homeName + "\n"+
                homeScore + ":" + this.homeScore + "\n" + awayIcon + ":" + this.awayIcon   + "\n"+
                awayName + ":" + this.awayName + "\n" + awayScore + ":" + this.awayScore + "\n"+
                startTime + ":" + this.startTime + "\n" + endTime   + ":" + this.endTime  + "\n"+
                objCount + ":" + this.objCount + "\n" + "extraparam :" + extraParam + "\n" +
                subtitle + ":" + this.subtitle;
    }

    /**
     * Inner class that wraps one element of the objects array and reads title, titleicon and url
     * from it on each call, giving "" for a missing key.
     */
    public class MatchItem {
        JSONObject json;

        MatchItem(JSONObject obj) {
            json = obj;
        }

        public String getTitle()     { return json.optString("title");}
        public String getTitleIcon() { return json.optString("titleicon");}
        public String getUrl()       { return json.optString("url");}
    }
}
