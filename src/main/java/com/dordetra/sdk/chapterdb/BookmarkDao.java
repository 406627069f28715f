/*
 * Stores and reads bookmarks in one SQLite table through a helper owned by a single process-wide
 * instance. Writes go through getWritableDatabase. Every read goes through query, which selects
 * either all of a book's rows or one exact position, newest first. Every method catches
 * exceptions, prints them and returns false, 0 or the rows read so far, so callers never see a
 * database error and cannot tell a failure from no data.
 */
package com.dordetra.sdk.chapterdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.dordetra.sdk.bean.Bookmark;
import com.dordetra.sdk.storage.bookmark.BookmarkTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's bookmarks, in table BookmarkTable.TABLE_NAME.
 */
public class BookmarkDao {

    /**
     * No unique constraint covers book, sequence and offset, so the same position can be saved
     * twice. SQLite does not enforce the VARCHAR lengths, so longer values are stored whole.
     */
    private static final String CREATE_TABLE_SQL = "create table IF NOT EXISTS " + BookmarkTable.TABLE_NAME + "("
            + BookmarkTable.ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + BookmarkTable.BOOK_ID_COLUMN + " VARCHAR(100), "
            + BookmarkTable.CHAPTER_NAME_COLUMN + " VARCHAR(300), "
            + BookmarkTable.CHAPTER_CONTENT_COLUMN + " text, "
            + BookmarkTable.OFFSET_COLUMN + " INTEGER, "
            + BookmarkTable.SEQUENCE_COLUMN + " INTEGER, "
            + BookmarkTable.INSERT_TIME_COLUMN + " long);";

    /**
     * Created once by getInstance and never released; it holds the helper and therefore the
     * database file.
     */
    private static BookmarkDao instance;

    private final SQLiteOpenHelper dbHelper;

    private BookmarkDao(Context context) {
        // The application context keeps the long-lived instance from holding on to an activity.
        // With version 1 and an empty onUpgrade, raising the version alone would not change the
        // table.
        dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "QingGuoBookmark.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // IF NOT EXISTS makes the statement harmless if the table is already there.
                db.execSQL(CREATE_TABLE_SQL);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Synchronized so that two first calls cannot build two helpers. Only the first caller's
     * context is kept; later contexts are ignored.
     */
    public static synchronized BookmarkDao getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new BookmarkDao(context);
        }
        return instance;
    }

    public boolean addBookmark(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put(BookmarkTable.BOOK_ID_COLUMN, bookmark.book_id);
        values.put(BookmarkTable.CHAPTER_NAME_COLUMN, bookmark.chapter_name);
        values.put(BookmarkTable.CHAPTER_CONTENT_COLUMN, bookmark.chapter_content);
        values.put(BookmarkTable.OFFSET_COLUMN, bookmark.offset);
        values.put(BookmarkTable.SEQUENCE_COLUMN, bookmark.sequence);
        // The stored time is the moment of saving; any insert_time already on the passed bookmark
        // is ignored.
        values.put(BookmarkTable.INSERT_TIME_COLUMN, System.currentTimeMillis());
        try {
            // insert returns the new row id, or -1 on failure, so any real id maps to true.
            return dbHelper.getWritableDatabase().insert(BookmarkTable.TABLE_NAME, null, values) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean hasBookmark(String bookId, int sequence, int offset) {
        // Matches book, sequence and offset exactly. Since duplicates can exist, any number of
        // matching rows counts as present.
        return !query(bookId, sequence, offset).isEmpty();
    }

    /**
     * The book's bookmarks, the newest first.
     */
    public List<Bookmark> getBookmarks(String bookId) {
        return query(bookId, null, null);
    }

    /**
     * Returns the number of rows deleted: 0 when nothing matched or on error, and more than 1 when
     * duplicates sat at that position.
     */
    public int deleteBookmark(String bookId, int sequence, int offset) {
        try {
            return dbHelper.getWritableDatabase().delete(BookmarkTable.TABLE_NAME, BookmarkTable.BOOK_ID_COLUMN + "=? and "
                    + BookmarkTable.SEQUENCE_COLUMN + "=? and " + BookmarkTable.OFFSET_COLUMN + "=?",
                    new String[]{bookId, String.valueOf(sequence), String.valueOf(offset)});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int clearBookmarks(String bookId) {
        // Gives the same result as removeBookmarks, to which it delegates.
        return removeBookmarks(bookId);
    }

    /**
     * A null sequence skips both position filters, giving all of the book's rows; both callers
     * pass offset only together with sequence. Example: ("b1", 3, 120) selects book_id=? and
     * sequence=? and offset=? with args {"b1","3","120"}.
     */
    private List<Bookmark> query(String bookId, Integer sequence, Integer offset) {
        List<Bookmark> bookmarks = new ArrayList<>();
        String selection = BookmarkTable.BOOK_ID_COLUMN + "=?";
        String[] args = {bookId};
        if (sequence != null) {
            selection += " and " + BookmarkTable.SEQUENCE_COLUMN + "=? and " + BookmarkTable.OFFSET_COLUMN + "=?";
            args = new String[]{bookId, String.valueOf(sequence), String.valueOf(offset)};
        }
        // try-with-resources closes the cursor even when reading a row throws. A failure partway
        // leaves the rows read so far in the returned list.
        try (Cursor cursor = dbHelper.getReadableDatabase().query(BookmarkTable.TABLE_NAME, null, selection, args,
                null, null, BookmarkTable.INSERT_TIME_COLUMN + " desc")) {
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                // The autoincrement id column is not read back, so a Bookmark has no row id;
                // deletion goes by book, sequence and offset instead.
                bookmark.book_id = cursor.getString(cursor.getColumnIndex(BookmarkTable.BOOK_ID_COLUMN));
                bookmark.chapter_name = cursor.getString(cursor.getColumnIndex(BookmarkTable.CHAPTER_NAME_COLUMN));
                bookmark.chapter_content = cursor.getString(cursor.getColumnIndex(BookmarkTable.CHAPTER_CONTENT_COLUMN));
                bookmark.offset = cursor.getInt(cursor.getColumnIndex(BookmarkTable.OFFSET_COLUMN));
                bookmark.sequence = cursor.getInt(cursor.getColumnIndex(BookmarkTable.SEQUENCE_COLUMN));
                bookmark.insert_time = cursor.getLong(cursor.getColumnIndex(BookmarkTable.INSERT_TIME_COLUMN));
                bookmarks.add(bookmark);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookmarks;
    }

    /**
     * Drops every bookmark of the book; returns how many there were.
     */
    public int removeBookmarks(String bookId) {
        try {
            return dbHelper.getWritableDatabase().delete(BookmarkTable.TABLE_NAME,
                    BookmarkTable.BOOK_ID_COLUMN + "=?", new String[]{bookId});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
