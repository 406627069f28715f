/*
 * Word count and read times are held as strings here, while curChapter is an int that defaults to
 * 0.
 */
package com.dordetra.sdk.bean;

/**
 * The chapter just read, reported to the host (AdManager.reportChapterInfo -> NovelReadTracker).
 */
public class UpChapterInfo {
    public String chapterId;
    public String chapterName;
    public String chapterWordCnt;
    public int curChapter;
    public String preChapterReadStartTime;
    public String preChapterReadEndTime;
}
