/*
 * Event carrying one integer position; EventPoster.postWebViewScroll passes its y argument here,
 * and toString prints it after the timings.
 */
package com.cmcm.onews.event;

public class WebViewScrollEvent extends BaseEvent {
    private int position;
    public WebViewScrollEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return String.format("EventWebViewScroll %s -> %s",super.toString(),String.valueOf(position));
    }
}
