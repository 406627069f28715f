/*
 * Immutable value: its three fields are final and set once in the constructor. needsParsing
 * decides whether url is a page to resolve or a URL to play directly.
 */
package com.cm.gags.video.player;

/**
 * A video to play. A source that needs parsing holds a page URL, which KVideoSourceParser turns
 * into the playable URL before GGPlayer starts; otherwise the URL is played as it is.
 */
public class MediaSource {

    private final String url;
    private final boolean needsParsing;
    private final String title;

    public MediaSource(String url, boolean needsParsing, String title) {
        this.url = url;
        this.needsParsing = needsParsing;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public boolean needsParsing() {
        return needsParsing;
    }
}
