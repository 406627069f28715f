/*
 * Event carrying an integer font style code from EventPoster.postWebViewSetFontStyle; it is stored
 * unchecked and printed after the base timings in toString.
 */
package com.cmcm.onews.event;

public class WebViewSetFontStyleEvent extends  BaseEvent{
    private int fontStyle;
    public WebViewSetFontStyleEvent(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    @Override
    public String toString() {
        return String.format("EventWebViewSetFontStyle %s -> %s",super.toString(),fontStyle);
    }
}
