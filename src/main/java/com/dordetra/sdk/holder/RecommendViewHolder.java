/*
 * Binds a titled, horizontally scrolling row of recommended books. bind copies the usable books
 * into the holder's own list and builds a fresh ListBookAdapter over it, and clear empties that
 * list and releases the adapter once the row is no longer needed.
 */
package com.dordetra.sdk.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.listener.BookListener;
import com.dordetra.sdk.modules.home.adapter.ListBookAdapter;

import java.util.ArrayList;

public class RecommendViewHolder extends RecyclerView.ViewHolder {

    TextView title;
    RecyclerView resultView;
    private ArrayList<Book> books = new ArrayList<>();
    private ListBookAdapter adapter;

    public RecommendViewHolder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.recommend_title);
        resultView = itemView.findViewById(R.id.recommend_result);
    }

    public void bind(@NonNull Context context, String title, ArrayList<Book> books, BookListener listener) {
        // An empty title keeps whatever text the view already shows.
        if (!TextUtils.isEmpty(title)) {
            this.title.setText(title);
        }

        // A null or empty list returns without touching the adapter, so the previous row content
        // stays on screen.
        if (books != null && books.size() > 0) {
            if (this.books == null) {
                this.books = new ArrayList<>();
            } else {
                this.books.clear();
            }

            // Keep only books that have an id
            for (Book info : books) {
                if (info != null && !TextUtils.isEmpty(info.id)) {
                    this.books.add(info);
                }
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            // A new adapter and layout manager are created on every bind; the adapter receives
            // this holder's own list, which clear later empties.
            adapter = new ListBookAdapter(context, this.books, listener, title);
            resultView.setAdapter(adapter);
            resultView.setLayoutManager(layoutManager);
        }
    }

    public void clear() {
        if (books != null) {
            books.clear();
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }
}
