/*
 * Mutable holder with no logic. Every field is null until set, so readers must allow for a missing
 * event, extra or speed text. AdDownloader returns it from task lookups, and AdTaskListener
 * receives it.
 */
package com.cmcm.ad.api.download.task;

/**
 * The download state of an ad's app, as the ad's download button holds it: the event (state and
 * progress), the task's extra and its speed text.
 */
public class AdActionCallback {
    private AdEvent event;
    private String extra;
    private String speedText;

    public AdEvent getEvent() {
        return event;
    }

    public void setEvent(AdEvent event) {
        this.event = event;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getSpeedText() {
        return speedText;
    }

    public void setSpeedText(String speedText) {
        this.speedText = speedText;
    }
}
