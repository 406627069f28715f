/*
 * Builds the cmnewscn_theme report from three bytes, record_type, content_type and content_id,
 * each widened to int when stored, so a content id must fit in -128 to 127.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class ThemeEvent extends InfocEvent {

    public ThemeEvent() {
        super("cmnewscn_theme");
    }

    public ThemeEvent setRecordType(byte recordType) {
        this.putInt("record_type", recordType);
        return this;
    }

    public ThemeEvent setContentType(byte contentType) {
        this.putInt("content_type", contentType);
        return this;
    }

    public ThemeEvent setContentId(byte contentId) {
        this.putInt("content_id", contentId);
        return this;
    }
}
