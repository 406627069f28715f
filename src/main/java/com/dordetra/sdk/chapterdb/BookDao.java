/*
 * Keeps books in one SQLite table, where each Book is flattened into a single row together with
 * its author and its current chapter, and reads those rows back into Book objects. A process-wide
 * singleton DAO holds a singleton open-helper that creates the table the first time the database
 * file is opened. Each public method is synchronized on the DAO. It opens a database from the
 * helper, does its work and closes the database in a finally block. insertBook writes every
 * column, while updateBook writes only fields that differ from their "unset" sentinel and matches
 * rows by the id column. Every read goes through fillBook, which maps columns by position, so the
 * column order of the create statement fixes the indices it uses.
 */
package com.dordetra.sdk.chapterdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.Chapter;
import com.dordetra.sdk.bean.User;
import com.dordetra.sdk.storage.bookmark.BookTable;

import java.util.ArrayList;

public class BookDao {

    /**
     * Handed to SQLiteOpenHelper, which compares it with the version stored in the database file
     * to decide between onCreate and onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * File name of the database that the helper opens, or creates if it is absent.
     */
    private static final String DATABASE_NAME = "QingGuoBook.db";

    /**
     * Column order here is the contract for fillBook: _id is index 0, id is index 1, and so on
     * through chapters_update_index at 37, because queries select all columns. Nothing here makes
     * id unique, so two rows can share an id; updateBook and deleteBooks then affect every such
     * row. Column defaults only apply when an insert omits the column, and insertBook always
     * supplies these columns. Columns declared "long" get SQLite's NUMERIC affinity, which still
     * stores whole numbers as integers.
     */
    private static final String CREATE_TABLE_SQL = "create table IF NOT EXISTS " + BookTable.TABLE_NAME +
            "(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "id VARCHAR(100) , " +
            "name VARCHAR(300) , " +
            "style VARCHAR(100) , " +
            "image VARCHAR(300) , " +
            "status VARCHAR(100) , " +
            "ending VARCHAR(100) , " +
            "channel VARCHAR(100) , " +
            "category VARCHAR(100) , " +
            "attribute VARCHAR(100) , " +
            "description VARCHAR(1000) , " +
            "is_sign INTEGER , " +
            "is_copyright INTEGER , " +
            "word_count long , " +
            "read_count long , " +
            "click_count long , " +
            "follow_count long , " +
            "author_id VARCHAR(100) , " +
            "author_name VARCHAR(300) , " +
            "author_avatar VARCHAR(300) , " +
            "author_is_sign INTEGER , " +
            "chapter_id VARCHAR(100) , " +
            "chapter_sn INTEGER , " +
            "chapter_name VARCHAR(300) , " +
            "chapter_status VARCHAR(100) , " +
            "chapter_content text , " +
            "chapter_word_count long , " +
            "chapter_create_time long , " +
            "read INTEGER default 0 , " +
            "offset INTEGER , " +
            "sequence INTEGER default -1, " +
            "flush_count INTEGER default 0, " +
            "insert_time long , " +
            "update_time long , " +
            "sequence_time long , " +
            "update_status INTEGER default 0 , " +
            "chapters_update_state INTEGER default 0 , " +
            "chapters_update_index INTEGER default 0 " +
            ");";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static BookDao instance;

    private DatabaseHelper dbHelper = null;

    private BookDao(@NonNull Context context) {
        // Only the context from the very first call ever reaches the shared helper.
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Locks on the class, so two threads cannot each build a DAO. Once the instance exists, the
     * context passed by later calls is ignored.
     */
    public synchronized static BookDao getInstance(@NonNull Context context) {

        if (instance == null) {
            instance = new BookDao(context);
        }

        return instance;
    }

    /**
     * Writes all columns from bookDetail as a new row, whether or not a row with that id already
     * exists. A null author or chapter leaves that group of columns NULL. Returns true only when
     * the insert produced a row id. Any exception is printed and gives false.
     */
    public synchronized boolean insertBook(Book bookDetail) {

        SQLiteDatabase database = null;

        // -1 is the value SQLiteDatabase.insert returns on failure, so a failure before the insert
        // is reached also ends as false.
        long id = -1;
        try {

            database = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("id", bookDetail.id);
            values.put("name", bookDetail.name);
            values.put("style", bookDetail.style);
            values.put("image", bookDetail.image);
            values.put("status", bookDetail.status);
            values.put("ending", bookDetail.ending);
            values.put("channel", bookDetail.channel);
            values.put("category", bookDetail.category);
            values.put("attribute", bookDetail.attribute);
            values.put("description", bookDetail.description);
            values.put("is_sign", bookDetail.is_sign);
            values.put("is_copyright", bookDetail.is_copyright);
            values.put("word_count", bookDetail.word_count);
            values.put("read_count", bookDetail.read_count);
            values.put("click_count", bookDetail.click_count);
            values.put("follow_count", bookDetail.follow_count);

            if (bookDetail.author != null) {
                values.put("author_id", bookDetail.author.id);
                values.put("author_name", bookDetail.author.name);
                values.put("author_avatar", bookDetail.author.avatar);
                values.put("author_is_sign", bookDetail.author.is_sign);
            }

            if (bookDetail.chapter != null) {
                values.put("chapter_id", bookDetail.chapter.id);
                values.put("chapter_sn", bookDetail.chapter.sn);
                values.put("chapter_name", bookDetail.chapter.name);
                values.put("chapter_status", bookDetail.chapter.status);
                values.put("chapter_content", bookDetail.chapter.content);
                values.put("chapter_word_count", bookDetail.chapter.word_count);
                values.put("chapter_create_time", bookDetail.chapter.create_time);
            }

            values.put("read", bookDetail.read);
            values.put("offset", bookDetail.offset);
            values.put("sequence", bookDetail.sequence);
            values.put("flush_count", bookDetail.flush_count);
            // The insert time is stamped here from the clock, so any insert_time already set on
            // bookDetail is not stored.
            values.put("insert_time", System.currentTimeMillis());
            values.put("update_time", bookDetail.update_time);
            values.put("sequence_time", bookDetail.sequence_time);
            values.put("update_status", bookDetail.update_status);

            values.put("chapters_update_state", bookDetail.chapters_update_state);
            values.put("chapters_update_index", bookDetail.chapters_update_index);

            // insert, unlike insertOrThrow, reports SQL errors by returning -1 instead of
            // throwing.
            id = database.insert(BookTable.TABLE_NAME, null, values);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Closing after every call is possible because the helper opens the database again on
            // the next get call.
            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return id != -1;
    }

    /**
     * Partial update keyed on id: a field is written only if it differs from its sentinel. The
     * sentinel is an empty or null string; -1 for is_sign, is_copyright, author is_sign, chapter
     * sn, offset, update_status and chapters_update_state; and 0 for counts, times, read,
     * flush_count and chapters_update_index. Because of this, a field cannot be set back to its
     * sentinel through this method. For example, read cannot be reset to 0 and word_count cannot
     * be set to 0. Returns true when at least one row matched.
     */
    public synchronized boolean updateBook(Book bookDetail) {

        // id is the WHERE key, so without it the method returns false before it opens the
        // database.
        if (TextUtils.isEmpty(bookDetail.id)) {
            return false;
        }

        SQLiteDatabase database = null;

        // Receives the number of affected rows. It stays 0 when no row has this id or when an
        // exception is thrown, and both cases give false.
        long id = 0;
        try {

            database = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();

            // Because of the check above, id is always put here. That keeps values from ever being
            // empty, which SQLiteDatabase.update would reject.
            if (!TextUtils.isEmpty(bookDetail.id)) {
                values.put("id", bookDetail.id);
            }
            if (!TextUtils.isEmpty(bookDetail.name)) {
                values.put("name", bookDetail.name);
            }
            if (!TextUtils.isEmpty(bookDetail.style)) {
                values.put("style", bookDetail.style);
            }
            if (!TextUtils.isEmpty(bookDetail.image)) {
                values.put("image", bookDetail.image);
            }
            if (!TextUtils.isEmpty(bookDetail.status)) {
                values.put("status", bookDetail.status);
            }
            if (!TextUtils.isEmpty(bookDetail.ending)) {
                values.put("ending", bookDetail.ending);
            }
            if (!TextUtils.isEmpty(bookDetail.channel)) {
                values.put("channel", bookDetail.channel);
            }
            if (!TextUtils.isEmpty(bookDetail.category)) {
                values.put("category", bookDetail.category);
            }
            if (!TextUtils.isEmpty(bookDetail.attribute)) {
                values.put("attribute", bookDetail.attribute);
            }
            if (!TextUtils.isEmpty(bookDetail.description)) {
                values.put("description", bookDetail.description);
            }
            if (bookDetail.is_sign != -1) {
                values.put("is_sign", bookDetail.is_sign);
            }
            if (bookDetail.is_copyright != -1) {
                values.put("is_copyright", bookDetail.is_copyright);
            }
            if (bookDetail.word_count != 0) {
                values.put("word_count", bookDetail.word_count);
            }
            if (bookDetail.read_count != 0) {
                values.put("read_count", bookDetail.read_count);
            }
            if (bookDetail.click_count != 0) {
                values.put("click_count", bookDetail.click_count);
            }
            if (bookDetail.follow_count != 0) {
                values.put("follow_count", bookDetail.follow_count);
            }

            if (bookDetail.author != null) {

                if (!TextUtils.isEmpty(bookDetail.author.id)) {
                    values.put("author_id", bookDetail.author.id);
                }

                if (!TextUtils.isEmpty(bookDetail.author.name)) {
                    values.put("author_name", bookDetail.author.name);
                }

                if (!TextUtils.isEmpty(bookDetail.author.avatar)) {
                    values.put("author_avatar", bookDetail.author.avatar);
                }

                if (bookDetail.author.is_sign != -1) {
                    values.put("author_is_sign", bookDetail.author.is_sign);
                }
            }

            if (bookDetail.chapter != null) {

                if (!TextUtils.isEmpty(bookDetail.chapter.id)) {
                    values.put("chapter_id", bookDetail.chapter.id);
                }

                if (bookDetail.chapter.sn != -1) {
                    values.put("chapter_sn", bookDetail.chapter.sn);
                }

                if (!TextUtils.isEmpty(bookDetail.chapter.name)) {
                    values.put("chapter_name", bookDetail.chapter.name);
                }

                if (!TextUtils.isEmpty(bookDetail.chapter.status)) {
                    values.put("chapter_status", bookDetail.chapter.status);
                }

                if (!TextUtils.isEmpty(bookDetail.chapter.content)) {
                    values.put("chapter_content", bookDetail.chapter.content);
                }

                if (bookDetail.chapter.word_count != 0) {
                    values.put("chapter_word_count", bookDetail.chapter.word_count);
                }

                if (bookDetail.chapter.create_time != 0) {
                    values.put("chapter_create_time", bookDetail.chapter.create_time);
                }
            }

            if (bookDetail.read != 0) {
                values.put("read", bookDetail.read);
            }
            if (bookDetail.offset != -1) {
                values.put("offset", bookDetail.offset);
            }

            // Unlike the other numeric fields, -1 is written here, because -1 is a real value (the
            // column default). Only values below -1 leave the column untouched. For example,
            // sequence -1 is stored as -1, while -2 keeps the current value.
            if (bookDetail.sequence >= -1) {
                values.put("sequence", bookDetail.sequence);
            }
            if (bookDetail.flush_count != 0) {
                values.put("flush_count", bookDetail.flush_count);
            }
            // The insert time is copied only when bookDetail carries one, so a Book read through
            // fillBook keeps its original stamp.
            if (bookDetail.insert_time != 0) {
                values.put("insert_time", bookDetail.insert_time);
            }
            if (bookDetail.update_time != 0) {
                values.put("update_time", bookDetail.update_time);
            }
            if (bookDetail.sequence_time != 0) {
                values.put("sequence_time", bookDetail.sequence_time);
            }
            if (bookDetail.update_status != -1) {
                values.put("update_status", bookDetail.update_status);
            }

            if (bookDetail.chapters_update_state != -1) {
                values.put("chapters_update_state", bookDetail.chapters_update_state);
            }
            if (bookDetail.chapters_update_index != 0) {
                values.put("chapters_update_index", bookDetail.chapters_update_index);
            }

            id = database.update(BookTable.TABLE_NAME, values, "id =? ", new String[]{bookDetail.id});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (database != null) {
                try {
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Duplicate ids give a count above 1, which still returns true.
        return id != 0;
    }

    /**
     * Deletes every row for each given id inside one transaction. It returns an array the same
     * length as ids, where slot i holds ids[i] if at least one row was removed and null otherwise.
     * For example, {"a","b"} with only "a" stored returns {"a", null}. A null varargs array throws
     * at ids.length, which is outside the try.
     */
    public synchronized String[] deleteBooks(String... ids) {

        SQLiteDatabase database = null;

        String[] idArr = new String[ids.length];
        try {

            database = dbHelper.getWritableDatabase();

            // The single transaction makes the deletes commit or roll back together. It also
            // avoids a separate commit for each id.
            database.beginTransaction();
            for (int i = 0; i < ids.length; i++) {
                int row = database.delete(BookTable.TABLE_NAME, "id =? ", new String[]{ids[i]});
                if (row > 0) {
                    idArr[i] = ids[i];
                }
            }

            // Reached only if every delete ran without throwing. After an exception,
            // endTransaction rolls everything back, but idArr still returns the ids recorded
            // before the failure.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                try {
                    // endTransaction commits only if the transaction was marked successful,
                    // otherwise it rolls back. It must run before close.
                    database.endTransaction();
                    database.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return idArr;
    }

    /**
     * Returns every stored book ordered by sequence_time, newest first. The result is never null:
     * on an exception it holds the rows read so far, possibly none.
     */
    public synchronized ArrayList<Book> queryAllBooks() {

        SQLiteDatabase database = null;

        ArrayList<Book> books = new ArrayList<Book>();
        Cursor cursor = null;
        try {

            database = dbHelper.getReadableDatabase();
            // A null column list selects every column in table order, which is what fillBook's
            // fixed indices depend on.
            cursor = database.query(BookTable.TABLE_NAME, null, null, null, null, null, "sequence_time desc");

            // On an empty result, moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Book bookDetail = new Book();
                fillBook(bookDetail, cursor);
                books.add(bookDetail);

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

        return books;
    }

    /**
     * Returns the first row whose id matches, or null when there is no such row or the query
     * throws. Callers must check for null rather than for an empty Book.
     */
    public synchronized Book queryBook(String id) {

        SQLiteDatabase database = null;
        Book book = new Book();
        Cursor cursor = null;
        try {

            database = dbHelper.getReadableDatabase();
            cursor = database.query(BookTable.TABLE_NAME, null, "id=?", new String[]{id}, null, null, null);

            // A new cursor sits before the first row, so moveToNext lands on row 0 if one exists.
            if (cursor.moveToNext()) {
                fillBook(book, cursor);
            } else {
                // Returning here still runs the finally block, so the cursor and the database are
                // closed.
                return null;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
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

        return book;
    }

    /**
     * Maps one cursor row onto bookDetail by column position, starting at 1 because index 0 is the
     * internal _id. author and chapter are always replaced with new objects, even for rows whose
     * author or chapter columns are NULL. Such NULLs come back as null strings and 0 numbers. So a
     * book inserted with no author reads back with author is_sign 0, not -1.
     */
    private void fillBook(Book bookDetail, Cursor cursor) {
        bookDetail.id = cursor.getString(1);
        bookDetail.name = cursor.getString(2);
        bookDetail.style = cursor.getString(3);
        bookDetail.image = cursor.getString(4);
        bookDetail.status = cursor.getString(5);
        bookDetail.ending = cursor.getString(6);
        bookDetail.channel = cursor.getString(7);
        bookDetail.category = cursor.getString(8);
        bookDetail.attribute = cursor.getString(9);
        bookDetail.description = cursor.getString(10);
        bookDetail.is_sign = cursor.getInt(11);
        bookDetail.is_copyright = cursor.getInt(12);
        bookDetail.word_count = cursor.getLong(13);
        bookDetail.read_count = cursor.getLong(14);
        bookDetail.click_count = cursor.getLong(15);
        bookDetail.follow_count = cursor.getLong(16);
        User user = new User();
        user.id = cursor.getString(17);
        user.name = cursor.getString(18);
        user.avatar = cursor.getString(19);
        user.is_sign = cursor.getInt(20);
        bookDetail.author = user;
        Chapter chapter = new Chapter();
        chapter.id = cursor.getString(21);
        chapter.sn = cursor.getInt(22);
        chapter.name = cursor.getString(23);
        chapter.status = cursor.getString(24);
        chapter.content = cursor.getString(25);
        chapter.word_count = cursor.getLong(26);
        chapter.create_time = cursor.getLong(27);
        bookDetail.chapter = chapter;
        bookDetail.read = cursor.getInt(28);
        bookDetail.offset = cursor.getInt(29);

        bookDetail.sequence = cursor.getInt(30);
        // -2 is folded back to -1 on read. updateBook never writes values below -1, so -1 is the
        // lowest value callers see.
        if (bookDetail.sequence == -2) {
            bookDetail.sequence = -1;
        }
        bookDetail.flush_count = cursor.getInt(31);
        bookDetail.insert_time = cursor.getLong(32);
        bookDetail.update_time = cursor.getLong(33);
        bookDetail.sequence_time = cursor.getLong(34);
        bookDetail.update_status = cursor.getInt(35);

        bookDetail.chapters_update_state = cursor.getInt(36);
        bookDetail.chapters_update_index = cursor.getInt(37);
    }

    /**
     * Open-helper shared by the whole process. It keeps the context from its first getInstance
     * call and creates the table when the database file is first made.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        private static DatabaseHelper dbHelper;

        private DatabaseHelper(@NonNull Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Synchronized on the helper class, so concurrent first calls from BookDao still build
         * only one helper.
         */
        private synchronized static DatabaseHelper getInstance(@NonNull Context context) {

            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(context);
            }

            return dbHelper;
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            // SQLiteOpenHelper calls this only when the database has no stored version, that is,
            // when it is new. IF NOT EXISTS makes a repeat run harmless.
            database.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
