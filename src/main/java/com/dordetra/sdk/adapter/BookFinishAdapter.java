/*
 * Shows a list of Book rows in a RecyclerView, choosing each row's layout from that Book's
 * item_type. onCreateViewHolder maps the type to a holder and onBindViewHolder fills it. The
 * prompt row shows the single book given to the constructor. Vertical book rows show their own
 * list entry and report taps to the registered BookListener and to StatEvents. The list passed in
 * is held, not copied, and release() empties it and drops the context, inflater and listener.
 */
package com.dordetra.sdk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.holder.BookVerticalViewHolder;
import com.dordetra.sdk.holder.EmptyViewHolder;
import com.dordetra.sdk.holder.FinishPromptViewHolder;
import com.dordetra.sdk.listener.BookListener;
import com.dordetra.sdk.utils.StatEvents;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * FinishBook recycler adapter
 */
public class BookFinishAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * These values are compared against Book.item_type; any other value falls to the default
	 * branch and gets a vertical book row.
	 */
	public static final int TYPE_FILLER = 128;
	public static final int TYPE_PROMPT = 129;
	public static final int TYPE_RECOMMEND = 130;
	private WeakReference<Context> contextRef;
	private Book book;
	private ArrayList<Book> books;
	private LayoutInflater inflater;
	private BookListener clickListener;

	public BookFinishAdapter(Context context, Book book, ArrayList<Book> books) {
		this.contextRef = new WeakReference<>(context);
		this.book = book;
		this.books = books;
		// The inflater is created once, from the context, so the adapter needs a live context when
		// it is constructed.
		this.inflater = LayoutInflater.from(this.contextRef.get());
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder;
		switch (viewType) {
			case TYPE_PROMPT:viewHolder = new FinishPromptViewHolder(this.inflater.inflate(R.layout.layout_item_finish_prompt, parent, false));
				break;
			case TYPE_RECOMMEND:viewHolder = new EmptyViewHolder(this.inflater.inflate(R.layout.layout_item_finish_recommend, parent, false));
				break;
			case TYPE_FILLER:viewHolder = new EmptyViewHolder(this.inflater.inflate(R.layout.layout_view_filler_8, parent, false));
				break;
			default:viewHolder = new BookVerticalViewHolder(this.inflater.inflate(R.layout.layout_view_book_vertical, parent, false));
				break;
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// A null list entry leaves the holder unbound, so a recycled holder keeps whatever it last
		// showed.
		Book entity = this.books.get(position);
		if (entity == null) {
			return;
		}
		if (viewHolder instanceof FinishPromptViewHolder) {
			FinishPromptViewHolder finishPromptViewHolder = (FinishPromptViewHolder) viewHolder;
			// The prompt row binds the adapter's own book, not the list entry at this position;
			// that entry only has to be non-null.
			finishPromptViewHolder.bind(this.book);
		} else if (viewHolder instanceof BookVerticalViewHolder) {
			final BookVerticalViewHolder bookVerticalViewHolder = (BookVerticalViewHolder) viewHolder;
			bookVerticalViewHolder.bind(this.contextRef.get(), entity);
			// Entity and position are stored as view tags so the click handler reads what the view
			// was last bound to; each bind sets new tags and a new listener on the recycled view.
			bookVerticalViewHolder.layout.setTag(R.id.click_object, entity);
			bookVerticalViewHolder.layout.setTag(R.id.click_position, position);
			bookVerticalViewHolder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (BookFinishAdapter.this.clickListener != null) {
						Book entity = (Book) v.getTag(R.id.click_object);
						BookFinishAdapter.this.clickListener.onBookSelected(entity);
						int position = (int) v.getTag(R.id.click_position);
						// Logs the bound position, so a tap on the third list entry reports 2.
						StatEvents.logFinishRecommend(contextRef.get(), position);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return this.books == null || this.books.isEmpty() ? 0 : this.books.size();
	}

	@Override
	public int getItemViewType(int position) {
		// RecyclerView asks only for positions below getItemCount, but an out-of-range position
		// still gets TYPE_FILLER instead of an exception.
		return position > -1 && position < this.books.size() ? this.books.get(position).item_type : TYPE_FILLER;
	}

	public void setOnBookClickListener(BookListener listener) {
		this.clickListener = listener;
	}

	/**
	 * Call only once the adapter is finished with. The books list is the caller's own list and is
	 * cleared in place, and onCreateViewHolder cannot inflate once the inflater is dropped.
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
