/*
 * What an update check reports to: onSuccess with the checked books, or onException with the
 * failure.
 */
package com.dordetra.sdk.service.check;

import com.dordetra.sdk.bean.Book;

import java.util.ArrayList;

/**
 * Hears the result of a shelf update check (CheckBookUpdateService).
 */
public interface CheckBookUpdateCallBack {
    void onSuccess(ArrayList<Book> checkBooks);

    void onException(Exception exception);
}
