/*
 * Event carrying an integer share type from EventPoster.postWebViewReportShare; the constructor's
 * type argument becomes shareType, which is printed after the timings.
 */
package com.cmcm.onews.event;

public class WebViewReportShareEvent extends  BaseEvent{
    private int shareType;
    public WebViewReportShareEvent(int type) {
        this.shareType = type;
    }

    public int getShareType() {
        return shareType;
    }

    @Override
    public String toString() {
        return String.format("EventWebViewReportShare %s -> %s",super.toString(),shareType);
    }
}
