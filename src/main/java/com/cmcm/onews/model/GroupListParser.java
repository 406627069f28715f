/*
 * Acts as a DataCallback that turns a JSON response into ChannelGroup objects. onResult lets the
 * header object parse the response first, and only when it reports success copies gid, id and
 * display_name from each "data" element into the groups list. getGroups hands that same list out.
 */
package com.cmcm.onews.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListParser implements DataCallback {
    NewsHeaderTable header = new NewsHeaderTable();
    /**
     * The list is never cleared, so a second onResult call appends to the groups from the first.
     */
    List<ChannelGroup> groups = new ArrayList<>();
    @Override
    public void onResult(String result) {
        // A null or empty result leaves the list as it was.
        if (result == null || TextUtils.isEmpty(result)) return;
        JSONObject objects = null;
        try {
            objects = new JSONObject(result);
            header.parse(objects);
            if(header.isSuccess()) {
                if (objects.has("data")) {
                    JSONArray data = objects.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        // getString throws when a key is missing, so one incomplete element stops
                        // parsing; the elements before it stay in the list.
                        JSONObject object = data.getJSONObject(i);
                        ChannelGroup cat = new ChannelGroup();
                        cat.setGid(object.getString("gid"));
                        cat.setId(object.getString("id"));
                        cat.setDisplayName(object.getString("display_name"));
                        groups.add(cat);

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<ChannelGroup> getGroups() {
        return groups;
    }
}
