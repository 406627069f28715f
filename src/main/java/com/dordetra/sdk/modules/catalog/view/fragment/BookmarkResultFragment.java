/*
 * Lists the saved bookmarks of the book passed in as "book". The list is read from BookmarkDao
 * each time the view is built, and an inline adapter binds each item through BookmarkViewHolder.
 * Tapping a bookmark posts a chapter refresh event with the bookmark's position and closes the
 * catalog screen.
 */
package com.dordetra.sdk.modules.catalog.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordetra.sdk.R;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.Bookmark;
import com.dordetra.sdk.chapterdb.BookmarkDao;
import com.dordetra.sdk.modules.catalog.holder.BookmarkViewHolder;
import com.dordetra.sdk.modules.read.event.RefreshEvent;
import com.dordetra.sdk.modules.read.k.AutoReadSetting;
import com.dordetra.sdk.modules.read.page.Position;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The book's bookmarks (argument "book") in the reader's catalog; a bookmark takes the reader there.
 */
public class BookmarkResultFragment extends Fragment {

    /**
     * The field outlives the view, so onCreateView must clear it before reading.
     */
    private final List<Bookmark> bookmarks = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView listView = (RecyclerView) inflater.inflate(R.layout.layout_fragment_catalog_result, container, false);
        Book book = getArguments() == null ? null : (Book) getArguments().getSerializable("book");
        // Without this, building the view again would list every bookmark twice.
        bookmarks.clear();
        if (book != null) {
            // Read once, while the view is being built; bookmarks added later show only when the
            // view is built again.
            bookmarks.addAll(BookmarkDao.getInstance(getContext()).getBookmarks(book.id));
        }
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new RecyclerView.Adapter<BookmarkViewHolder>() {
            @Override
            public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new BookmarkViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_item_catalog_bookmark, parent, false));
            }

            @Override
            public void onBindViewHolder(BookmarkViewHolder holder, int position) {
                final Bookmark bookmark = bookmarks.get(position);
                holder.bindBookmark(bookmark);
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The chapter comes from the bookmark's book_id and sequence; its offset
                        // goes in through setStatus rather than the constructor.
                        Position target = new Position(bookmark.book_id, bookmark.sequence, 0, -1);
                        target.setStatus(bookmark.offset);
                        // Whatever subscribes to RefreshEvent moves to this position; this
                        // fragment never opens the reader itself.
                        EventBus.getDefault().post(new RefreshEvent(AutoReadSetting.RefreshType.CHAPTER_REFRESH, target));
                        // getActivity is null if the fragment is already detached when the tap
                        // arrives.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return bookmarks.size();
            }
        });
        return listView;
    }
}
