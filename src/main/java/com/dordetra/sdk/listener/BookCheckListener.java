/*
 * Reports a book's checked-state change with its view, plus plain item clicks.
 */
package com.dordetra.sdk.listener;

import android.view.View;

import com.dordetra.sdk.bean.Book;

public interface BookCheckListener {

    void onBookChecked(View view, Book book, boolean checked);

    void onItemClick(View view);

}
