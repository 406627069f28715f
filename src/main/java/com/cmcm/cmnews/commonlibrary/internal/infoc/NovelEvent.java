/*
 * Forced event for the cmnewscn_novels table carrying reading time, chapter count, novel id and
 * name, an error code and an ad count.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class NovelEvent extends InfocEvent {

    public NovelEvent() {
        super("cmnewscn_novels");
        markForced();
    }

    /**
     * read_time is an int here, unlike the byte read_time in NewsContentEvent.
     */
    public NovelEvent setReadTime(int readTime) {
        this.putInt("read_time", readTime);
        return this;
    }

    public NovelEvent setReadChapterCount(int readChapterCount) {
        this.putInt("read_chapter_cnt", readChapterCount);
        return this;
    }

    public NovelEvent setNovelId(String novelId) {
        this.putString("novel_id", novelId);
        return this;
    }

    /**
     * Any setter may be skipped, and the report then simply lacks that key.
     */
    public NovelEvent setError(int error) {
        this.putInt("error", error);
        return this;
    }

    public NovelEvent setNovelName(String novelName) {
        this.putString("novel_name", novelName);
        return this;
    }

    /**
     * Stored under the key should_ad_cnt.
     */
    public NovelEvent setShouldAdCount(int shouldAdCount) {
        this.putInt("should_ad_cnt", shouldAdCount);
        return this;
    }
}
