/*
 * Header actions for the open book. toggleBookmark keys a bookmark by book id, chapter number and
 * the page's status offset, all taken from ReadingState. If BookmarkDao already has one at that
 * key it is deleted; otherwise a new one is stored with the chapter's name and the page's text
 * from ChapterLoader.
 */
package com.dordetra.sdk.modules.read.presenter;

import android.app.Activity;

import com.dordetra.sdk.bean.Bookmark;
import com.dordetra.sdk.bean.Chapter;
import com.dordetra.sdk.chapterdb.BookmarkDao;
import com.dordetra.sdk.modules.read.k.ReadingState;
import com.dordetra.sdk.modules.read.loader.ChapterLoader;
import com.dordetra.sdk.modules.read.page.Position;

/**
 * The reader's header actions: back, and the bookmark at the page shown.
 */
public class ReadPresenter {

    private final Activity activity;

    public ReadPresenter(Activity activity) {
        this.activity = activity;
    }

    public void back() {
        activity.onBackPressed();
    }

    /**
     * Adds a bookmark at the page shown, or removes the one there: 1 added, 2 removed, 0 failed.
     */
    public int toggleBookmark() {
        Position position = ReadingState.INSTANCE.getPosition();
        String bookId = ReadingState.INSTANCE.getBook().id;
        // GLPage sets a page's status to its index times ChapterLoader.PAGE_LENGTH, so the same
        // page always gives the same offset and toggles the same bookmark.
        int offset = position.getStatus();
        BookmarkDao bookmarks = BookmarkDao.getInstance(activity);
        if (bookmarks.hasBookmark(bookId, position.getGroupNumber(), offset)) {
            // 2 only when at least one row was deleted; a delete that removes nothing gives 0.
            return bookmarks.deleteBookmark(bookId, position.getGroupNumber(), offset) > 0 ? 2 : 0;
        }
        Chapter chapter = ReadingState.INSTANCE.getCurrentChapter();
        Bookmark bookmark = new Bookmark();
        bookmark.book_id = bookId;
        bookmark.sequence = position.getGroupNumber();
        bookmark.offset = offset;
        // The bookmark is still stored when there is no current chapter, just without a name.
        bookmark.chapter_name = chapter == null ? null : chapter.name;
        bookmark.chapter_content = ChapterLoader.INSTANCE.pageText(position.getGroupNumber(), position.getIndexNumber());
        return bookmarks.addBookmark(bookmark) ? 1 : 0;
    }
}
