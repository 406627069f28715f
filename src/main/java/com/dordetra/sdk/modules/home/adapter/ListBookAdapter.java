/*
 * Binds a list of books to BookViewHolder rows with the simple list layout; a tap on a row's
 * content area hands the book to the BookListener and logs a recommend-book statistic tagged with
 * the source string and the row position. The context is held through a weak reference and read at
 * bind and click time, and release clears the context, listener and inflater, so it follows the
 * last create or bind call.
 */
package com.dordetra.sdk.modules.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.listener.BookListener;
import com.dordetra.sdk.modules.home.holder.BookViewHolder;
import com.dordetra.sdk.utils.StatEvents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Simple list of books adapter
 */
public class ListBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Context
     */
    private WeakReference<Context> contextRef;

    /**
     * 数据
     */
    private ArrayList<Book> books;

    /**
     * 监听
     */
    private BookListener listener;

    /**
     * 来源，用于点击统计
     */
    private String source;

    /**
     * Layout inflater
     */
    private LayoutInflater inflater;

    /**
     * Initialize
     *
     * @param context Context
     * @param books   书籍
     */
    public ListBookAdapter(Context context, ArrayList<Book> books, BookListener listener, String source) {
        this.contextRef = new WeakReference<>(context);
        this.books = books;
        this.listener = listener;
        // The inflater is built once from the context and reused for each new row.
        this.inflater = LayoutInflater.from(contextRef.get());
        this.source = source;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(inflater.inflate(R.layout.layout_item_list_book_content, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Book book = books.get(position);

        // A null entry returns before the row's content or click listener is set.
        if (book == null) {
            return;
        }

        // This is always a BookViewHolder, since onCreateViewHolder creates no other type.
        BookViewHolder bookViewHolder = (BookViewHolder) holder;
        bookViewHolder.bind(contextRef.get(), book);

        bookViewHolder.contentLayout.setTag(R.id.click_object, book);
        // The position is the one at bind time; a row later rebound from position 3 to 8 logs 8.
        bookViewHolder.contentLayout.setTag(R.id.click_position, position);
        bookViewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Book book = (Book) v.getTag(R.id.click_object);
                    // Both selecting and logging need a listener and a non-null tagged book;
                    // otherwise the tap does nothing.
                    if (book != null) {
                        listener.onBookSelected(book);
                        int index = (int) v.getTag(R.id.click_position);
                        StatEvents.logRecommendBook(contextRef.get(), source, index);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (books != null && !books.isEmpty()) {
            return books.size();
        }

        return 0;
    }

    public void release() {
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }

        if (listener != null) {
            listener = null;
        }

        if (inflater != null) {
            inflater = null;
        }
    }
}
