/*
 * Lists books in a RecyclerView as information rows with a separate action button, using each
 * Book's item_type to choose between a book row and a filler. Binding tells BookInfoViewHolder
 * whether the row is last and passes the current divider setting. It also wires two click paths: a
 * tap on the whole row goes to BookListener.onBookSelected, and a tap on the action button goes to
 * onBookClick with the tapped view. The list is shared with the caller, and release() clears it.
 */
package com.dordetra.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.holder.BookInfoViewHolder;
import com.dordetra.sdk.holder.EmptyViewHolder;
import com.dordetra.sdk.listener.BookListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public static final int TYPE_FILLER = 128;
	/**
	 * Only item_type 129 gets a book row; every other type, including 128, is inflated as a
	 * filler.
	 */
	public static final int TYPE_BOOK = 129;
	private boolean showDivider = true;
	private WeakReference<Context> contextRef;	
	private ArrayList<Book> books;
	private LayoutInflater inflater;
	private BookListener clickListener;

	public BookListAdapter(Context context, ArrayList<Book> books) {
		this.contextRef = new WeakReference<>(context);
		this.books = books;
		this.inflater = LayoutInflater.from(this.contextRef.get());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		switch (viewType) {
			// The default label comes first, but Java uses it only when no case matches, so its
			// position does not change which holder is made.
			default:viewHolder = new EmptyViewHolder(this.inflater.inflate(R.layout.layout_view_filler, parent, false));
			break;
			case TYPE_BOOK:viewHolder = new BookInfoViewHolder(this.inflater.inflate(R.layout.layout_item_book_information, parent, false));
			break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
		Book entity = this.books.get(position);
		if (entity == null) {
			return;
		}
		if (viewHolder instanceof BookInfoViewHolder) {
			
			BookInfoViewHolder bookInfoViewHolder = (BookInfoViewHolder) viewHolder;
			// The last-row flag is true only for index size - 1, for example position 4 of a
			// five-book list.
			bookInfoViewHolder.bind(this.contextRef.get(), entity, position == this.books.size() - 1, this.showDivider, true);
			/* Book information - item click */
			bookInfoViewHolder.bookView.setTag(R.id.click_object, entity);
			bookInfoViewHolder.bookView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (BookListAdapter.this.clickListener != null) {
						Book entity = (Book) view.getTag(R.id.click_object);
						if (entity != null) {
							BookListAdapter.this.clickListener.onBookSelected(entity);
						}
					}
				}
			});
			/* Book information - operation click */
			bookInfoViewHolder.actionButton.setTag(R.id.click_object, entity);
			// The button has its own tag and listener, so a tap on it reports onBookClick with the
			// button view instead of selecting the row.
			bookInfoViewHolder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (BookListAdapter.this.clickListener != null) {
						Book entity = (Book) v.getTag(R.id.click_object);
						if (entity != null) {
							BookListAdapter.this.clickListener.onBookClick(v, entity);
						}
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return this.books == null || this.books.size() == 0 ? 0 : this.books.size();
	}

	@Override
	public int getItemViewType(int position) {
		return position > -1 && position < this.books.size() ? this.books.get(position).item_type : TYPE_FILLER;
	}

	public void setOnBookClickListener(BookListener listener) {
		this.clickListener = listener;
	}

	/**
	 * This is read at bind time, so it affects only rows bound after the change; rows already on
	 * screen keep their divider until they are rebound.
	 */
	public void setShowDivider(boolean showDivider) {
		this.showDivider = showDivider;
	}

	/**
	 * Clears the caller's list in place and drops the inflater, so the adapter cannot create rows
	 * afterwards.
	 */
	public void release() {
		if (this.contextRef != null) {
			this.contextRef.clear();
			this.contextRef = null;
		}
		if (this.books != null) {
			this.books.clear();
		}
		if (this.inflater != null) {
			this.inflater = null;
		}
		if (this.clickListener != null) {
			this.clickListener = null;
		}
	}
}
