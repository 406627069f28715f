/*
 * Shows a book's chapter list and opens or moves the reader to a chapter. onCreateView reads the
 * book from the arguments, sets up an inline adapter over chapters, and asks ChapterCatalogManager
 * for the catalog when a book is present. The subscriber fills chapters when data arrives, and
 * onDestroyView disposes it. openChapter picks the action: inside the reader's catalog it posts a
 * refresh event and closes the screen; anywhere else it starts ReaderActivity.
 */
package com.dordetra.sdk.modules.catalog.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dordetra.sdk.R;
import com.dordetra.sdk.RxTransformers;
import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.Chapter;
import com.dordetra.sdk.modules.catalog.holder.ChapterViewHolder;
import com.dordetra.sdk.modules.read.activity.ReaderActivity;
import com.dordetra.sdk.modules.read.chapter.ChapterCatalogManager;
import com.dordetra.sdk.modules.read.chapter.RequestSubscriber;
import com.dordetra.sdk.modules.read.event.RefreshEvent;
import com.dordetra.sdk.modules.read.k.AutoReadSetting;
import com.dordetra.sdk.modules.read.page.Position;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's chapter list (argument "book"), from ChapterCatalogManager; a chapter opens the reader
 * there, or in the reader's own catalog (argument "form") turns the reader there. The chapter the
 * book was left at is marked.
 */
public class CatalogResultFragment extends Fragment {

    private final ArrayList<Chapter> chapters = new ArrayList<>();
    /**
     * May be null; then no request is made and the list stays empty.
     */
    private Book book;
    private RecyclerView.Adapter<ChapterViewHolder> adapter;
    /**
     * Kept so onDestroyView can dispose it.
     */
    private RequestSubscriber<List<Chapter>> subscriber;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView listView = (RecyclerView) inflater.inflate(R.layout.layout_fragment_catalog_result, container, false);
        book = getArguments() == null ? null : (Book) getArguments().getSerializable("book");
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<ChapterViewHolder>() {
            @Override
            public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ChapterViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_item_catalog_chapter, parent, false));
            }

            @Override
            public void onBindViewHolder(ChapterViewHolder holder, int position) {
                final Chapter chapter = chapters.get(position);
                // Only the row whose sequence equals the book's saved sequence is marked.
                holder.bindChapter(chapter, book != null && book.sequence == chapter.sequence);
                holder.content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openChapter(chapter);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return chapters.size();
            }
        };
        listView.setAdapter(adapter);
        if (book != null) {
            loadCatalog();
        }
        return listView;
    }

    private void loadCatalog() {
        subscriber = new RequestSubscriber<List<Chapter>>() {
            @Override
            public void onData(List<Chapter> data) {
                // Replaces rather than appends; null data leaves an empty list.
                chapters.clear();
                if (data != null) {
                    chapters.addAll(data);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(@NonNull String error) {
                // A failure after detach has no context and shows no toast.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.qg_no_net, Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Uses the application context, so the manager holds no reference to this screen.
        ChapterCatalogManager.Companion.obtain(getContext().getApplicationContext())
                .requestCatalog(book.id, subscriber, RxTransformers.TYPE_IO_MAIN);
    }

    private void openChapter(Chapter chapter) {
        // The "form" argument picks the action; with any other value, or none, a new reader is
        // opened.
        if (getArguments() != null && "ReadingCatalogActivity".equals(getArguments().getString("form"))) {
            // in the reader's catalog: the reader turns to the chapter
            EventBus.getDefault().post(new RefreshEvent(AutoReadSetting.RefreshType.CHAPTER_REFRESH,
                    new Position(book.id, chapter.sequence, 0, -1)));
            // Closing the catalog hands control back to the reader that takes the event.
            getActivity().finish();
            return;
        }
        Intent intent = new Intent(getContext(), ReaderActivity.class);
        intent.putExtra("book", book);
        intent.putExtra("sequence", chapter.sequence);
        // Starts at the chapter's start.
        intent.putExtra("offset", 0);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        if (subscriber != null) {
            // Stops onData from touching the adapter after the view is gone.
            subscriber.dispose();
        }
        super.onDestroyView();
    }
}
