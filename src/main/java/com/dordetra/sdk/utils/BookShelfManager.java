package com.dordetra.sdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.chapterdb.BookDao;

import java.util.ArrayList;

/**
 * The bookshelf: the books the user keeps, stored by BookDao.
 */
public class BookShelfManager {

    private static BookShelfManager instance;

    private final BookDao bookDao;

    private BookShelfManager(Context context) {
        bookDao = BookDao.getInstance(context.getApplicationContext());
    }

    public static synchronized BookShelfManager getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new BookShelfManager(context);
        }
        return instance;
    }

    /**
     * The index-th stored row of the book (the table does not keep ids unique), or null.
     */
    public Book getBook(String id, int index) {
        if (index == 0) {
            return bookDao.queryBook(id);
        }
        int found = 0;
        for (Book book : bookDao.queryAllBooks()) {
            if (id != null && id.equals(book.id) && found++ == index) {
                return book;
            }
        }
        return null;
    }

    /**
     * Every shelf book, the most recently read first.
     */
    public ArrayList<Book> getAllBooks() {
        return bookDao.queryAllBooks();
    }

    /**
     * The shelf books whose reading the update check follows: all of them.
     */
    public ArrayList<Book> getReadBooks() {
        return bookDao.queryAllBooks();
    }

    public int getBookCount() {
        return bookDao.queryAllBooks().size();
    }

    public boolean containsBook(String id) {
        return bookDao.queryBook(id) != null;
    }

    /**
     * Puts the book on the shelf; one already there is updated when update is set, else left.
     */
    public boolean addBook(Book book, boolean update) {
        if (containsBook(book.id)) {
            return update && bookDao.updateBook(book);
        }
        return bookDao.insertBook(book);
    }

    public boolean updateBook(Book book) {
        return bookDao.updateBook(book);
    }

    /**
     * Takes the books off the shelf; returns the ids deleted.
     */
    public String[] removeBooks(String... ids) {
        return bookDao.deleteBooks(ids);
    }
}
