/*
 * Delivers a clicked book with its view, or a selected book alone.
 */
package com.dordetra.sdk.listener;

import android.view.View;

import com.dordetra.sdk.bean.Book;

public interface BookListener {

    void onBookClick(View view, Book book);

    void onBookSelected(Book book);

}
