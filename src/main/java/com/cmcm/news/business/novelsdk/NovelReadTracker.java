/*
 * Keeps the current book and chapter reading state in one NovelReadBean and passes it to an
 * optional NovelReadObserver. Creating the singleton registers it on NovelEventRelay, so
 * getInstance must run before any novel SDK events can be captured. Book info fills the book
 * fields and calls loadRecord, and chapter info fills the chapter fields and calls onChapterRead.
 * A close hands the bean to saveRecord and starts a new one, and errors go to reportFailure
 * together with the current bean. The same bean object is passed each time until a close, so an
 * observer that keeps it will see later updates.
 */
package com.cmcm.news.business.novelsdk;

import com.cmcm.news.business.novelsdk.bean.NovelReadBean;
import com.cmcm.news.business.novelsdk.listener.NovelReadObserver;
import com.cmcm.news.business.novelsdk.listener.NovelResultCallback;
import com.cmcm.news.business.novelsdk.log.NovelLog;
import com.dordetra.sdk.bean.UpBookInfo;
import com.dordetra.sdk.bean.UpChapterInfo;

/**
 * 小说阅读数据的记录与上报
 */
public class NovelReadTracker implements NovelResultCallback {

    private static volatile NovelReadTracker instance;

    /**
     * Optional; with no listener set, events still update the bean and are logged.
     */
    private NovelReadObserver listener;

    /**
     * Replaced on each onClose, so a reference taken from getReadBean before a close goes stale.
     */
    private NovelReadBean readBean;

    public static NovelReadTracker getInstance() {
        if (instance == null) {
            synchronized (NovelReadTracker.class) {
                if (instance == null) {
                    instance = new NovelReadTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so the relay registration happens once, through getInstance.
     */
    private NovelReadTracker() {
        NovelEventRelay.getInstance().setTracker(this);
        readBean = new NovelReadBean();
    }

    public void setListener(NovelReadObserver listener) {
        this.listener = listener;
    }

    @Override
    public void onAction(Object value) {
        // Values of any other type are ignored without logging.
        if (value instanceof UpBookInfo) {
            UpBookInfo upBookInfo = (UpBookInfo) value;
            readBean.bookId = upBookInfo.bookId;
            readBean.bookAuthor = upBookInfo.bookAuthor;
            readBean.bookFinished = upBookInfo.bookFinished;
            readBean.bookIntro = upBookInfo.bookIntro;
            readBean.bookName = upBookInfo.bookName;
            readBean.bookReadCnt = upBookInfo.bookReadCnt;
            readBean.bookWordCnt = upBookInfo.bookWordCnt;
            readBean.bookTag = upBookInfo.bookTag;
            readBean.latestChapter = upBookInfo.latestChapter;

            if (listener != null) {
                listener.loadRecord(readBean);
            }
            NovelLog.logInfo("book =" + readBean.toString());

        } else if (value instanceof UpChapterInfo) {
            UpChapterInfo upChapterInfo = (UpChapterInfo) value;
            // Book fields from the last UpBookInfo are kept, so after both events the bean holds
            // book and chapter data together.
            readBean.chapterId = upChapterInfo.chapterId;
            readBean.chapterName = upChapterInfo.chapterName;
            readBean.chapterWordCnt = upChapterInfo.chapterWordCnt;
            readBean.curChapter = upChapterInfo.curChapter;
            readBean.preChapterReadEndTime = upChapterInfo.preChapterReadEndTime;
            readBean.preChapterReadStartTime = upChapterInfo.preChapterReadStartTime;

            if (listener != null) {
                listener.onChapterRead(readBean);
            }
            NovelLog.logInfo("chapter =" + readBean.toString());
        }
    }

    public NovelReadBean getReadBean() {
        return readBean;
    }

    @Override
    public void onClose() {
        if (listener != null) {
            listener.saveRecord(readBean);
        }
        // The save happens before the reset, so the observer receives the finished session's data.
        readBean = new NovelReadBean();
        NovelLog.logInfo("book exit");
    }

    @Override
    public void onError(int errCode, String msg) {
        if (listener != null) {
            listener.reportFailure(readBean, errCode, msg);
        }
        NovelLog.logError("onError code=" + errCode + "\tmsg=" + msg);
    }
}
