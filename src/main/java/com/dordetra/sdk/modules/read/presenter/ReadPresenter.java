package com.dordetra.sdk.modules.read.presenter;

import android.app.Activity;

import com.dordetra.sdk.bean.Bookmark;
import com.dordetra.sdk.bean.Chapter;
import com.dordetra.sdk.chapterdb.BookmarkDao;
import com.dordetra.sdk.modules.read.k.ReadingState;
import com.dordetra.sdk.modules.read.page.PageManager;
import com.dordetra.sdk.modules.read.page.Position;

/**
 * The reader menu's header actions: back, and the bookmark at the page shown (its chapter and the
 * offset kept in the position's status).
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
     * @return 1 when a bookmark was added, 2 when the page's bookmark was removed, 0 on failure
     */
    public int toggleBookmark() {
        try {
            Position position = ReadingState.INSTANCE.getPosition();
            String bookId = ReadingState.INSTANCE.getBook().id;
            BookmarkDao dao = BookmarkDao.getInstance(activity);
            if (dao.hasBookmark(bookId, position.getGroupNumber(), position.getStatus())) {
                dao.deleteBookmark(bookId, position.getGroupNumber(), position.getStatus());
                return 2;
            }
            Bookmark bookmark = new Bookmark();
            bookmark.book_id = bookId;
            Chapter chapter = ReadingState.INSTANCE.getCurrentChapter();
            bookmark.chapter_name = chapter != null ? chapter.name : "";
            String text = PageManager.INSTANCE.isInitialized() ? PageManager.INSTANCE.getCurrentPage().getText() : null;
            bookmark.chapter_content = text == null ? "" : text.substring(0, Math.min(text.length(), 50));
            bookmark.sequence = position.getGroupNumber();
            bookmark.offset = position.getStatus();
            bookmark.insert_time = System.currentTimeMillis();
            return dao.addBookmark(bookmark) >= 0 ? 1 : 0;
        } catch (Exception e) {
            return 0;
        }
    }
}
