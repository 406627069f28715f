/*
 * Pulls the video address out of the answer's data object.
 */
package com.cmcm.onews.model;

import org.json.JSONObject;

/**
 * The answer of video/url: the playable address of a video.
 */
public class UserResult {

    private String url;

    public static UserResult parse(String body) {
        // Never returns null. On any parse failure the url stays null, and a missing "url" key
        // gives an empty string.
        UserResult result = new UserResult();
        try {
            result.url = new JSONObject(body).getJSONObject("data").optString("url");
        } catch (Exception e) {
            // no address
        }
        return result;
    }

    public String getUrl() {
        return url;
    }
}
