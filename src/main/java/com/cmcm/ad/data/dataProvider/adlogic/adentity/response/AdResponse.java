/*
 * Parses an answer body into a ret code and a mutable list of ads, turning each JSON object entry
 * into an AdEntity. parse throws JSONException only when the body itself is not a JSON object. A
 * missing or non-array ads field just leaves the list empty.
 */
package com.cmcm.ad.data.dataProvider.adlogic.adentity.response;

import com.cmcm.ad.data.dataProvider.adlogic.adentity.AdEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: ret (0 is success) and its ads. An entry that is no JSON object stays in
 * the list as it came, for the loaders to pass over.
 */
public class AdResponse {
    private final int ret;
    private final List<Object> ads = new ArrayList<>();

    private AdResponse(int ret) {
        this.ret = ret;
    }

    public static AdResponse parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        // An absent ret reads as -1, so an answer without one counts as failed.
        AdResponse response = new AdResponse(json.optInt("ret", -1));
        JSONArray list = json.optJSONArray("ads");
        for (int i = 0; list != null && i < list.length(); i++) {
            Object item = list.get(i);
            response.ads.add(item instanceof JSONObject ? new AdEntity((JSONObject) item) : item);
        }
        return response;
    }

    public int getRet() {
        return ret;
    }

    public List<Object> getAds() {
        // Returns the live list, so callers that change it change the response.
        return ads;
    }

    @Override
    public String toString() {
        return "ret=" + ret + " ads=" + ads.size();
    }
}
