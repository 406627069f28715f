/*
 * Event carrying one URL from EventPoster.postOpenBrowser; toString prints a null URL as the text
 * null.
 */
package com.cmcm.onews.event;

public class OpenBrowserEvent extends BaseEvent {
    private String url;
    public OpenBrowserEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return String.format("EventOpenBrowser %s -> %s", super.toString(), String.valueOf(url));
    }

}
