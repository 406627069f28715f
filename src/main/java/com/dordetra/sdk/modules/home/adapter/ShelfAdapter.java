/*
 * Lays out a bookshelf where each Book's item_type picks an add tile, a book cell or a filler, and
 * lets the user pick books for deletion. The shared editMode flag and the selectedBooks list tie
 * binding to the click handlers. In edit mode a tap toggles a book in the selection and swaps its
 * delete icon; outside edit mode a long press starts the selection with that one book and reports
 * to the listener. setEditMode rebinds every row so the delete icons and the add tile follow the
 * flag.
 */
package com.dordetra.sdk.modules.home.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.holder.EmptyViewHolder;
import com.dordetra.sdk.listener.BookCheckListener;
import com.dordetra.sdk.modules.home.holder.ShelfBookViewHolder;
import com.dordetra.sdk.modules.home.holder.ShelfInsertHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShelfAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Values of Book.item_type; any other value, or a position outside the list, falls back to the
     * filler layout.
     */
    public static final int TYPE_ADD = 128;
    public static final int TYPE_BOOK = 129;
    public static final int TYPE_FILLER = 130;

    private WeakReference<Context> contextRef;
    private LayoutInflater inflater;
    private List<Book> books = new ArrayList<>();
    private BookCheckListener listener;
    /**
     * Membership uses Book.equals through contains and remove; getSelectedBooks returns this list
     * itself, so a caller's changes to it show here.
     */
    private ArrayList<Book> selectedBooks = new ArrayList<>();
    private Typeface typeface;
    private boolean editMode = false;

    public ShelfAdapter(Context context, List<Book> books) {
        this.contextRef = new WeakReference<>(context);
        // Replaces the empty list from the field initialiser with the caller's list, which release
        // later clears.
        this.books = books;
        this.inflater = LayoutInflater.from(contextRef.get());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        switch (type) {
            case TYPE_ADD:
                return new ShelfInsertHolder(inflater.inflate(R.layout.layout_item_shelf_add, parent, false));
            case TYPE_BOOK:
                return new ShelfBookViewHolder(inflater.inflate(R.layout.layout_item_shelf_book, parent, false));
            case TYPE_FILLER:
                return new EmptyViewHolder(inflater.inflate(R.layout.layout_view_filler_20, parent, false));
            default:
                return new EmptyViewHolder(inflater.inflate(R.layout.layout_view_filler_20, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Book book = books.get(position);

        // A null entry binds nothing, so its row keeps whatever the reused view last showed.
        if (book == null) return;

        if (holder instanceof ShelfBookViewHolder) {
            ((ShelfBookViewHolder) holder).bind(contextRef.get(), book);

            ((ShelfBookViewHolder) holder).bookView.setTag(R.id.click_object, book);
            ((ShelfBookViewHolder) holder).bookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener the early return comes before the toggle, so taps change no
                    // selection either.
                    if (listener == null) return;

                    Book book = (Book) view.getTag(R.id.click_object);
                    // Example: in edit mode with selectedBooks holding [A], tapping A removes it
                    // and shows the normal icon, and tapping again adds it back with the selected
                    // icon; outside edit mode nothing is toggled.
                    if (editMode) {
                        if (book != null && selectedBooks.contains(book)) {
                            selectedBooks.remove(book);
                            ((ShelfBookViewHolder) holder).deleteIcon.setImageResource(R.drawable.icon_shelf_delete_normal);
                            ((ShelfBookViewHolder) holder).bookView.setSelected(false);
                        } else if (book != null) {
                            selectedBooks.add(book);
                            ((ShelfBookViewHolder) holder).deleteIcon.setImageResource(R.drawable.icon_shelf_delete_selected);
                            ((ShelfBookViewHolder) holder).bookView.setSelected(true);
                        }
                    }

                    // Reached on every tap that gets past the listener check, with the tagged book
                    // and the current mode.
                    listener.onBookChecked(view, book, editMode);
                }
            });

            ((ShelfBookViewHolder) holder).bookView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press in edit mode so no click follows it.
                    if (editMode) return true;

                    // The selection is emptied first, so a long press on an untagged view or with
                    // no listener still clears it before returning false.
                    selectedBooks.clear();

                    Book book = (Book) view.getTag(R.id.click_object);
                    if (book == null || listener == null) return false;

                    selectedBooks.add(book);

                    ((ShelfBookViewHolder) holder).bookView.setSelected(true);
                    listener.onItemClick(view);

                    return true;
                }
            });

            ((ShelfBookViewHolder) holder).deleteIcon.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);

            // The icon image is set only while visible, from this book's membership in
            // selectedBooks, so a reused cell shows the state of the book now bound to it.
            if (((ShelfBookViewHolder) holder).deleteIcon.getVisibility() == View.VISIBLE) {
                ((ShelfBookViewHolder) holder).deleteIcon.setImageResource(selectedBooks.contains(book) ? R.drawable.icon_shelf_delete_selected : R.drawable.icon_shelf_delete_normal);
            }
        } else if (holder instanceof ShelfInsertHolder) {
            ((ShelfInsertHolder) holder).shelfContainer.setVisibility(editMode ? View.GONE : View.VISIBLE);

            ((ShelfInsertHolder) holder).shelfContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add tile ignores taps in edit mode; otherwise it sends a null book with
                    // mode false to the same onBookChecked callback.
                    if (editMode) return;

                    if (listener != null) {
                        listener.onBookChecked(view, null, false);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return books == null || books.isEmpty() ? 0 : books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 3 books, position 3 gives TYPE_FILLER (130).
        return position > -1 && position < books.size() ? books.get(position).item_type : TYPE_FILLER;
    }

    /**
     * Finds the book with indexOf, which uses equals, so the argument only needs to equal a listed
     * book; a book with an empty id or not in the list is ignored.
     */
    public void refreshBook(Book book) {
        if (book == null || TextUtils.isEmpty(book.id)) return;

        int index = books.indexOf(book);
        if (index == -1) return;

        notifyItemChanged(index);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;

        // A full rebind is needed because each book cell's delete icon and the add tile's
        // visibility both depend on the flag.
        notifyDataSetChanged();
    }

    public void setListener(BookCheckListener listener) {
        this.listener = listener;
    }

    public ArrayList<Book> getSelectedBooks() {
        return selectedBooks;
    }

    /**
     * Clears the shared book list and the selection and drops all references, so taps afterwards
     * return early on the null listener.
     */
    public void release() {
        if (this.contextRef != null) {
            this.contextRef.clear();
            this.contextRef = null;
        }

        if (this.inflater != null) {
            this.inflater = null;
        }

        if (this.books != null) {
            this.books.clear();
        }

        if (this.selectedBooks != null) {
            this.selectedBooks.clear();
        }

        if (this.typeface != null) {
            this.typeface = null;
        }

        if (this.listener != null) {
            this.listener = null;
        }
    }
}
