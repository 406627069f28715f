/*
 * Event pairing a URL with an integer progress value, posted by
 * EventPoster.postWebViewLoadProgress; both are stored as given, without range checks, and both
 * appear in toString.
 */
package com.cmcm.onews.event;

public class WebViewLoadProgressEvent extends BaseEvent {
    private String url;
    private int progress;
    public WebViewLoadProgressEvent(String url,int progress) {
        this.url = url;
        this.progress = progress;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        return String.format("EventWebViewLoadProgress %s -> %s, %d",super.toString(),url,progress);
    }
}
