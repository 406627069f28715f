/*
 * Builds the cmnewscn_search report from an int code and the string keyword; the setters return
 * the event for chaining.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class SearchEvent extends InfocEvent {

    public SearchEvent() {
        super("cmnewscn_search");
    }

    public SearchEvent setCode(int code) {
        this.putInt("code", code);
        return this;
    }

    public SearchEvent setKeyword(String keyword) {
        this.putString("keyword", keyword);
        return this;
    }
}
