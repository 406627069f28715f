/*
 * Holder for a titled list row in the recommend feed. bind tags the head with the item, then lets
 * RecommendViewHolder draw the title and books.
 */
package com.dordetra.sdk.modules.home.holder;

import android.content.Context;
import android.view.View;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.BookRecommendItem;
import com.dordetra.sdk.holder.RecommendViewHolder;
import com.dordetra.sdk.listener.BookListener;

/**
 * A list section of the recommend feed: RecommendViewHolder's titled row of books, under a head
 * that opens the whole list.
 */
public class RecommendListHolder extends RecommendViewHolder {

    public View head;

    public RecommendListHolder(View view) {
        super(view);
        head = view.findViewById(R.id.recommend_list_head);
    }

    public void bind(Context context, BookRecommendItem item, BookListener listener) {
        // Stores the item on the head under click_object, so a click handler can read it back from
        // the view.
        head.setTag(R.id.click_object, item);
        bind(context, item.title, item.bookList, listener);
    }

    /**
     * Clears the row through RecommendViewHolder's clear.
     */
    public void recycle() {
        clear();
    }
}
