/*
 * Callbacks that restore a book's record, react to each chapter read, save the record and report
 * failures.
 */
package com.cmcm.news.business.novelsdk.listener;

import com.cmcm.news.business.novelsdk.bean.NovelReadBean;

public interface NovelReadObserver {

    void loadRecord(NovelReadBean readBean);

    void onChapterRead(NovelReadBean readBean);

    void saveRecord(NovelReadBean readBean);

    void reportFailure(NovelReadBean readBean, int errorCode, String message);
}
