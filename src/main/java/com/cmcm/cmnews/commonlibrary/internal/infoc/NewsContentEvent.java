/*
 * Event for the cmnewscn_news_content table recording an action code, a title, a source string and
 * a read time.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class NewsContentEvent extends InfocEvent {

    public final static byte ACTION_1 = 0x01;
    public final static byte ACTION_2 = 0x02;
    public final static byte ACTION_3 = 0x03;
    public final static byte ACTION_4 = 0x04;

    public NewsContentEvent() {
        super("cmnewscn_news_content");
    }

    public NewsContentEvent setAction(byte action) {
        this.putInt("action", action);
        return this;
    }

    public NewsContentEvent setTitle(String title) {
        this.putString("title", title);
        return this;
    }

    /**
     * The value is stored under the key source, not under a host-id key.
     */
    public NewsContentEvent setSource(String hostId) {
        this.putString("source", hostId);
        return this;
    }

    /**
     * The byte limits read_time to -128 through 127; a caller casting 200 to byte stores -56.
     */
    public NewsContentEvent setReadTime(byte readTime) {
        this.putInt("read_time", readTime);
        return this;
    }
}
