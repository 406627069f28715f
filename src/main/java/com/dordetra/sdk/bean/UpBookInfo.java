/*
 * Not Serializable. The counts and latest chapter are boxed, so they stay null when unset, unlike
 * bookFinished.
 */
package com.dordetra.sdk.bean;

/**
 * The book being read, reported to the host (AdManager.reportBookInfo -> NovelReadTracker).
 */
public class UpBookInfo {
    public String bookId;
    public String bookName;
    public Long bookWordCnt;
    public Long bookReadCnt;
    public String bookIntro;
    public String bookAuthor;
    public boolean bookFinished;
    public String bookTag;
    public Integer latestChapter;
}
