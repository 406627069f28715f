package com.dordetra.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.Chapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookShelfManagerTest {

    private static Book book(String id, String name, long sequenceTime) {
        Book book = new Book();
        book.id = id;
        book.name = name;
        book.sequence_time = sequenceTime;
        book.chapter = new Chapter();
        book.chapter.sn = 3;
        return book;
    }

    @Test
    public void shelfKeepsBooksUpdatesTheirChangedFieldsAndDeletes() {
        BookShelfManager shelf = BookShelfManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(shelf.addBook(book("b1", "First", 100), true));
        assertTrue(shelf.addBook(book("b2", "Second", 200), true));
        // A book already on the shelf is not stored twice.
        assertFalse(shelf.addBook(book("b1", "Again", 300), false));
        assertEquals(2, shelf.getBookCount());

        // The most recently read book comes first.
        List<Book> books = shelf.getAllBooks();
        assertEquals("b2", books.get(0).id);
        assertEquals("First", books.get(1).name);
        assertEquals(3, books.get(1).chapter.sn);

        // The update check writes back only what it changed: an empty name keeps the stored one.
        Book changed = new Book();
        changed.id = "b1";
        changed.update_status = 1;
        changed.sequence_time = 500;
        assertTrue(shelf.removeBook(changed));
        Book stored = shelf.getBook("b1", 0);
        assertEquals("First", stored.name);
        assertEquals(1, stored.update_status);
        assertEquals("b1", shelf.getAllBooks().get(0).id);

        // Deleting reports the ids it took off; an unknown id leaves a gap.
        assertArrayEquals(new String[]{"b2", null}, shelf.removeBooks("b2", "none"));
        assertFalse(shelf.containsBook("b2"));
        assertNull(shelf.getBook("b2", 0));
        assertEquals(1, shelf.getReadBooks().size());
    }
}
