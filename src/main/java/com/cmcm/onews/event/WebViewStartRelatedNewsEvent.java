/*
 * Event carrying one URL from EventPoster.postWebViewStartRelatedNews; toString appends the URL
 * after the base timings.
 */
package com.cmcm.onews.event;

public class WebViewStartRelatedNewsEvent extends BaseEvent{
    private String url;
    public WebViewStartRelatedNewsEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return String.format("EventWebViewStartRelatedNews %s -> %s",super.toString(),url);
    }
}
