/*
 * Mutable holder for one reading session's book and chapter data. NovelReadTracker fills it field
 * by field, and toString prints it for logs.
 */
package com.cmcm.news.business.novelsdk.bean;

/**
 * 小说的当前阅读数据
 */
public class NovelReadBean {

    public String bookId;

    public String bookName;

    /**
     * Boxed, so it stays null until a book event assigns it.
     */
    public Long bookWordCnt;

    public Long bookReadCnt;

    public String bookIntro;

    public String bookAuthor;

    public boolean bookFinished;

    public String bookTag;

    public int latestChapter;

    public String chapterId;

    public String chapterName;

    public String chapterWordCnt;

    /**
     * Starts at 1, so a session with no chapter event yet reports the first chapter.
     */
    public int curChapter = 1;

    public String preChapterReadStartTime;

    public String preChapterReadEndTime;

    @Override
    public String toString() {
        // Reading time is end minus start, each parsed as a long, with a missing value read as
        // "1". Both times must be numeric strings when present. For example, start "100" and end
        // "160" give 60, and both missing give 0.
        return "NovelReadBean{" +
                "bookId='" + bookId + '\'' +
                ", bookName='" + bookName + '\'' +
                ", bookWordCnt=" + bookWordCnt +
                ", bookReadCnt=" + bookReadCnt +
                ", bookIntro='" + bookIntro + '\'' +
                ", bookAuthor='" + bookAuthor + '\'' +
                ", bookFinished=" + bookFinished +
                ", bookTag='" + bookTag + '\'' +
                ", latestChapter=" + latestChapter +
                ", chapterId='" + chapterId + '\'' +
                ", chapterName='" + chapterName + '\'' +
                ", chapterWordCnt='" + chapterWordCnt + '\'' +
                ", curChapter=" + curChapter +
                ", 本章阅读时间='" + (Long.parseLong(preChapterReadEndTime == null ? "1" : preChapterReadEndTime) -
                Long.parseLong(preChapterReadStartTime == null ? "1" : preChapterReadStartTime)) + "秒" +
                '}';
    }
}
