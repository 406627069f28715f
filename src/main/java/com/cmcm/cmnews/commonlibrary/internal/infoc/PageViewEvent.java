/*
 * Builds the cmnewscn_page_view report; both description and url are stored as ints, not as text,
 * and each setter returns the event.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class PageViewEvent extends InfocEvent {

    public PageViewEvent() {
        super("cmnewscn_page_view");
    }

    public PageViewEvent setDescription(int description) {
        this.putInt("description", description);
        return this;
    }

    public PageViewEvent setUrl(int url) {
        this.putInt("url", url);
        return this;
    }
}
