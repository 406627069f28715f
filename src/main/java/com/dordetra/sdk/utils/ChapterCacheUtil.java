/*
 * Orders books by reading time, then by insertion time.
 */
package com.dordetra.sdk.utils;

import com.dordetra.sdk.bean.Book;

import java.util.Comparator;

/**
 * Ordering of cached books.
 */
public class ChapterCacheUtil {

    /**
     * The most recently read book first (sequence_time), then the most recently added.
     */
    public static class BookTimeComparator implements Comparator<Book> {
        @Override
        public int compare(Book lhs, Book rhs) {
            // Compares rather than subtracts. With sequence_time 500 against 300 the first book
            // comes first (-1); at equal times the larger insert_time comes first.
            if (lhs.sequence_time != rhs.sequence_time) {
                return lhs.sequence_time > rhs.sequence_time ? -1 : 1;
            }
            return Long.compare(rhs.insert_time, lhs.insert_time);
        }
    }
}
