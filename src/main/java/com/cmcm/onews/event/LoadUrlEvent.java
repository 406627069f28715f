/*
 * Event carrying one URL from EventPoster.postLoadUrl; toString builds its label from the class's
 * simple name, so renaming the class changes the log text.
 */
package com.cmcm.onews.event;

public class LoadUrlEvent extends  BaseEvent{
    private String url;
    public LoadUrlEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return String.format(LoadUrlEvent.class.getSimpleName()+" %s -> %s", super.toString(), String.valueOf(url));
    }
}
