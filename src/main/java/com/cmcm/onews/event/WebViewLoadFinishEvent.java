/*
 * Event carrying one URL from EventPoster.postWebViewLoadFinish; toString appends the URL after
 * the base timings.
 */
package com.cmcm.onews.event;

public class WebViewLoadFinishEvent extends BaseEvent {
    private String url;
    public WebViewLoadFinishEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return String.format("EventWebViewLoadFinish %s -> %s",super.toString(),url);
    }
}
