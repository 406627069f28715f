package com.dordetra.sdk.chapterdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.dordetra.sdk.storage.bookmark.BookmarkTable;

/**
 * The reader's bookmarks, in table BookmarkTable.TABLE_NAME.
 */
public class BookmarkDao {

    private static final String CREATE_TABLE_SQL = "create table IF NOT EXISTS " + BookmarkTable.TABLE_NAME + "("
            + BookmarkTable.ID_COLUMN + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + BookmarkTable.BOOK_ID_COLUMN + " VARCHAR(100), "
            + BookmarkTable.CHAPTER_NAME_COLUMN + " VARCHAR(300), "
            + BookmarkTable.CHAPTER_CONTENT_COLUMN + " text, "
            + BookmarkTable.OFFSET_COLUMN + " INTEGER, "
            + BookmarkTable.SEQUENCE_COLUMN + " INTEGER, "
            + BookmarkTable.INSERT_TIME_COLUMN + " long);";

    private static BookmarkDao instance;

    private final SQLiteOpenHelper dbHelper;

    private BookmarkDao(Context context) {
        dbHelper = new SQLiteOpenHelper(context.getApplicationContext(), "QingGuoBookmark.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(CREATE_TABLE_SQL);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized BookmarkDao getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new BookmarkDao(context);
        }
        return instance;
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
