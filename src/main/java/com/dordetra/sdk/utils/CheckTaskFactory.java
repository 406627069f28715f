/*
 * Fills a new CheckBookUpdateTask's public fields: the books, the shelf as the source, and the
 * callback that hears the result.
 */
package com.dordetra.sdk.utils;

import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.service.check.CheckBookUpdateCallBack;
import com.dordetra.sdk.service.check.CheckBookUpdateTask;

import java.util.ArrayList;

/**
 * Builds the update checks that screens hand to CheckBookUpdateService.
 */
public class CheckTaskFactory {

    /**
     * A check of the shelf's books, started from the shelf, answered to the callback.
     */
    public static CheckBookUpdateTask createShelfCheckTask(CheckBookUpdateCallBack callBack, ArrayList<Book> books) {
        CheckBookUpdateTask task = new CheckBookUpdateTask();
        // The list is stored as passed, so later changes to it reach the task.
        task.checkBooks = books;
        task.checkBookUpdateFrom = CheckBookUpdateTask.CheckBookUpdateFrom.FROM_SHELF;
        task.checkBookUpdateCallBack = callBack;
        return task;
    }
}
