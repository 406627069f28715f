/*
 * Shows an end-of-book prompt image chosen by the book's attribute, and hides the image when no
 * book is given.
 */
package com.dordetra.sdk.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;

public class FinishPromptViewHolder extends RecyclerView.ViewHolder {

    private ImageView promptView;

    public FinishPromptViewHolder(View itemView) {
        super(itemView);
        promptView = itemView.findViewById(R.id.finish_prompt);
    }

    public void bind(Book book) {
        if (promptView != null) {
            if (book != null) {
                // Only the exact value "serialize" selects the ongoing-series icon; a null or any
                // other attribute shows the finished icon.
                if ("serialize".equals(book.attribute)) {
                    promptView.setImageResource(R.drawable.icon_finish_book_serialize);
                } else {
                    promptView.setImageResource(R.drawable.icon_finish_book_finish);
                }
            } else {
                promptView.setVisibility(View.GONE);
            }
        }
    }
}
