/*
 * Stores the chapters of one book in an SQLite database of its own and reads them back as Chapter
 * objects. The constructor names the database file after the book id, and the inner helper creates
 * the single chapter_book table inside it on first open. Every public method opens the database,
 * runs one query or write, and closes it again in its finally block, so calls share no open
 * connection. saveChapters assigns each chapter a running sequence number, which
 * deleteChaptersFrom later uses to drop a tail of chapters, while getChapters and getLastSn work
 * from the sn column.
 */
package com.dordetra.sdk.chapterdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dordetra.sdk.bean.Chapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChapterStore {
    private static final int databaseVersion = 1;

    private static final String chapterTable = "chapter_book";
    /**
     * Column order matters: queries pass null for the column list, so fillChapter and the other
     * readers use fixed indexes 0 to 8 in exactly this order (_id, id, name, status, content, sn,
     * sequence, create_time, word_count). The UNIQUE constraint on id is what lets saveChapters
     * replace an existing chapter instead of duplicating it.
     */
    private static final String createTableSql = "create table IF NOT EXISTS chapter_book( _id INTEGER PRIMARY KEY AUTOINCREMENT , id VARCHAR(100) UNIQUE, name VARCHAR(250) , status VARCHAR(50) , content TEXT , sn INTEGER , sequence INTEGER , create_time long , word_count long )";

    private DatabaseHelper databaseHelper = null;
    private String bookTableName;

    public ChapterStore(@NonNull Context context, String bookId) {
        // Must be set before the helper is built, because DatabaseHelper reads this field as the
        // database file name; for bookId "42" the file is book_chapter_42.
        bookTableName = "book_chapter_" + bookId;
        databaseHelper = new DatabaseHelper(context);
    }


    /**
     * Inner class so it can read bookTableName; each ChapterStore therefore gets its own database
     * file, while the table inside is always chapter_book.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        private DatabaseHelper(@NonNull Context context) {
            super(context, bookTableName, null, databaseVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(createTableSql);
        }

        /**
         * Does nothing, so raising databaseVersion leaves an existing table exactly as it was.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        }
    }

    /**
     * Returns the sn of a row holding the highest sn, or 0 when the table is empty or the query
     * fails.
     */
    public int getLastSn() {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        int sn = 0;
        try {
            database = databaseHelper.getReadableDatabase();
            cursor = database.query(chapterTable, null, "sn=(select max(sn) from " + chapterTable + ")", null, null, null, null, null);
            if (cursor.moveToFirst()) {
                sn = cursor.getInt(5);
            }
            return sn;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sn;
    }

    /**
     * Inserts or replaces all given chapters in one transaction and returns false only if an
     * exception occurs; a null or empty list writes nothing and returns true.
     */
    public boolean saveChapters(ArrayList<Chapter> chapters) {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        Cursor cursor = null;
        try {
            if (chapters != null && chapters.size() != 0) {
                database.beginTransaction();
                // The current row count seeds the sequence numbers for the new batch.
                cursor = database.rawQuery("select count(_ID) from " + chapterTable, null);
                int count = 0;
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
                // The first new chapter reuses the last sequence slot: with 10 stored rows the
                // batch gets 9, 10, 11 and so on, while an empty table starts at 0.
                if (count > 0) {
                    --count;
                }
                for (Chapter chapter : chapters) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("id", chapter.id);
                    contentValues.put("name", chapter.name);
                    contentValues.put("status", chapter.status);
                    contentValues.put("content", chapter.content);
                    contentValues.put("sn", chapter.sn);
                    contentValues.put("sequence", count);
                    contentValues.put("create_time", chapter.create_time);
                    contentValues.put("word_count", chapter.word_count);
                    // The assigned sequence is also written back into the caller's object, so the
                    // list reflects what was stored.
                    chapter.sequence = count;
                    // CONFLICT_REPLACE deletes any row with the same id before inserting, so the
                    // row gets a new _id and every column takes this chapter's values.
                    database.insertWithOnConflict(chapterTable, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                    ++count;
                }
                // Without this mark, endTransaction in the finally block rolls back every insert
                // of the batch, which is what happens after an exception.
                database.setTransactionSuccessful();
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (database != null) {
                    database.endTransaction();
                    database.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True when a row with this id exists, whether or not its content has been stored.
     */
    public boolean containsChapter(String chapterId) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = databaseHelper.getReadableDatabase();
            cursor = database.query(chapterTable, null, "id=?", new String[]{chapterId}, null, null, null, null);
            if (cursor.moveToFirst()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * True only when the stored content is neither null, empty nor the literal text "null".
     */
    public boolean hasContent(String chapterId) {
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getReadableDatabase();
            cursor = database.query(chapterTable, null, "id=?", new String[]{chapterId}, null, null, null, null);
            if (cursor.moveToFirst()) {
                String content = cursor.getString(4);
                if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Loads every row and returns them ordered by ascending sn rather than by storage order; on a
     * read error the rows read so far are still returned, and an empty table gives an empty list.
     */
    public ArrayList<Chapter> getChapters() {
        ArrayList<Chapter> chapters = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getReadableDatabase();
            cursor = database.query(chapterTable, null, null, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Chapter chapter = new Chapter();
                fillChapter(chapter, cursor);
                chapters.add(chapter);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sorting happens after the database is closed, in memory, because the query itself sets
        // no order.
        if (chapters.size() > 0) {
            Collections.sort(chapters, new Comparator<Chapter>() {
                @Override
                public int compare(Chapter lhs, Chapter rhs) {
                    return lhs.sn - rhs.sn;
                }
            });
        }
        return chapters;
    }

    /**
     * Returns null both when no row has this id and when the query throws.
     */
    public Chapter getChapter(String chapterId) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = databaseHelper.getReadableDatabase();
            cursor = database.query(chapterTable, null, "id=?", new String[]{chapterId}, null, null, null, null);
            Chapter chapter;
            if (cursor.moveToFirst()) {
                chapter = new Chapter();
                fillChapter(chapter, cursor);
                return chapter;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Removes every chapter whose sequence is at or above the given value, for example 5 removes
     * sequences 5, 6, 7 and so on; the number is concatenated into the where clause.
     */
    public void deleteChaptersFrom(int sequence) {
        SQLiteDatabase database = null;
        try {
            database = databaseHelper.getWritableDatabase();
            database.delete(chapterTable, "sequence>=" + sequence, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates only the fields that carry a value, so empty strings and zero numbers leave the
     * stored column untouched; a field therefore cannot be cleared to empty or zero through this
     * method, and sequence is never changed.
     */
    public boolean updateChapter(Chapter chapter) {
        if (TextUtils.isEmpty(chapter.id)) {
            return false;
        }
        SQLiteDatabase database = null;
        try {
            long impacts = 0;
            database = databaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            if (!TextUtils.isEmpty(chapter.id)) {
                contentValues.put("id", chapter.id);
                if (!TextUtils.isEmpty(chapter.name)) {
                    contentValues.put("name", chapter.name);
                }
                if (!TextUtils.isEmpty(chapter.status)) {
                    contentValues.put("status", chapter.status);
                }
                if (!TextUtils.isEmpty(chapter.content)) {
                    contentValues.put("content", chapter.content);
                }
                if (chapter.sn != 0) {
                    contentValues.put("sn", chapter.sn);
                }
                if (chapter.create_time != 0) {
                    contentValues.put("create_time", chapter.create_time);
                }
                if (chapter.word_count != 0) {
                    contentValues.put("word_count", chapter.word_count);
                }
                impacts = database.update(chapterTable, contentValues, "id =? ", new String[]{chapter.id});
            }
            // Non-zero means at least one row with this id was found and updated; an unknown id
            // gives false.
            return impacts != 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Copies one cursor row into the chapter by column index, relying on the table's column order;
     * index 0, the _id, is skipped.
     */
    private void fillChapter(Chapter chapter, Cursor cursor) {
        chapter.id = cursor.getString(1);
        chapter.name = cursor.getString(2);
        chapter.status = cursor.getString(3);
        chapter.content = cursor.getString(4);
        chapter.sn = cursor.getInt(5);
        chapter.sequence = cursor.getInt(6);
        chapter.create_time = cursor.getLong(7);
        chapter.word_count = cursor.getLong(8);
    }
}
