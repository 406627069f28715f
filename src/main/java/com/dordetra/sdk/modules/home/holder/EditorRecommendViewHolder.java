/*
 * Fills the editor's-pick section: a header with title, editor's note and a "more" label, and a
 * horizontal book list below. bind keeps only books with a non-empty id, copies them into the
 * holder's own list and attaches a new EditorBookAdapter and horizontal LinearLayoutManager;
 * recycle releases them. An item without books skips the whole section, header included.
 */
package com.dordetra.sdk.modules.home.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.BookRecommendItem;
import com.dordetra.sdk.listener.BookListener;
import com.dordetra.sdk.modules.home.adapter.EditorBookAdapter;

import java.util.ArrayList;

public class EditorRecommendViewHolder extends RecyclerView.ViewHolder {
    private ArrayList<Book> books;
    TextView titleText;
    TextView descText;
    TextView moreText;
    RecyclerView bookList;
    public View headView;

    private EditorBookAdapter adapter;
    private LinearLayoutManager layoutManager;

    public EditorRecommendViewHolder(View view) {
        super(view);
        books = new ArrayList<>();
        headView = view.findViewById(R.id.recommend_editor_head);
        titleText = view.findViewById(R.id.recommend_editor_title);
        descText = view.findViewById(R.id.recommend_editor_desc);
        moreText = view.findViewById(R.id.recommend_editor_more);
        bookList = view.findViewById(R.id.recommend_editor_result);
    }

    public void bind(Context context, BookRecommendItem item, BookListener bookListener) {
        // A null item or a null or empty book list changes nothing, not even the header texts.
        if (item != null && item.bookList != null && item.bookList.size() > 0) {
            titleText.setText(TextUtils.isEmpty(item.title) ? "主编今日推荐" : item.title);
            descText.setText(TextUtils.isEmpty(item.editor) ? "主编说：今天给大家准备了很多书哦～" : item.editor);
            // The "more" label shows only when the item carries a uri.
            moreText.setVisibility(TextUtils.isEmpty(item.uri) ? View.GONE : View.VISIBLE);
            if (books == null) {
                books = new ArrayList<>();
            } else {
                books.clear();
            }
            // Example: 5 books with one null and one empty id leave 3. If all are filtered out,
            // the header is still updated but the previous adapter stays attached.
            for (Book book : item.bookList)
                if (book != null && !TextUtils.isEmpty(book.id)) books.add(book);
            if (!books.isEmpty()) {
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                // item.title goes to the adapter as given, even when the header shows the default
                // title because it was empty.
                adapter = new EditorBookAdapter(context, books, bookListener, item.title);
                bookList.setAdapter(adapter);
                bookList.setLayoutManager(layoutManager);
            }
        }
    }

    /**
     * Same teardown order as the other list rows: layout manager, then adapter, then leftover
     * child views.
     */
    public void recycle() {
        if (layoutManager != null) {
            layoutManager.removeAllViews();
            layoutManager = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (bookList != null) bookList.removeAllViews();
    }
}
