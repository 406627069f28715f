/*
 * Builds the flat row list the adapter shows from a feed; a section with an unknown style, or
 * without the data its row needs, adds nothing. typed writes the row type onto the section object
 * itself, so that object becomes the row, while dividers, book rows and fillers are new items made
 * by row. A section that added any rows gets one shadow filler after it, so the fillers always sit
 * between non-empty sections.
 */
package com.dordetra.sdk.modules.home.layout;

import com.dordetra.sdk.bean.Book;
import com.dordetra.sdk.bean.BookRecommend;
import com.dordetra.sdk.bean.BookRecommendItem;
import com.dordetra.sdk.modules.home.adapter.RecommendAdapter;

import java.util.ArrayList;

/**
 * Turns a recommend feed's sections into the rows of RecommendAdapter: one row per section by its
 * style ("banner", "direct", "category", "editor", "list", "module"), a "books" section as one
 * row per book with dividers between, and a shadow filler after each section.
 */
public class BookRecommendConverter {

    public static ArrayList<BookRecommendItem> convert(BookRecommend recommend) {
        ArrayList<BookRecommendItem> rows = new ArrayList<>();
        // A null feed or a null section list gives an empty list rather than null.
        if (recommend == null || recommend.data == null) {
            return rows;
        }
        for (BookRecommendItem section : recommend.data) {
            if (section == null || section.style == null) {
                continue;
            }
            // The row count at the start of the section; it is compared later to tell whether the
            // section added anything and, for "books", whether a book is the first one.
            int before = rows.size();
            switch (section.style) {
                case "banner":
                    if (section.bannerList != null && !section.bannerList.isEmpty()) {
                        rows.add(typed(section, RecommendAdapter.TYPE_BANNER));
                    }
                    break;
                case "direct":
                    // the skip row binds three icons
                    if (section.directs != null && section.directs.size() >= 3) {
                        rows.add(typed(section, RecommendAdapter.TYPE_SKIP));
                    }
                    break;
                case "category":
                    if (section.categories != null && !section.categories.isEmpty()) {
                        rows.add(typed(section, RecommendAdapter.TYPE_CATEGORY));
                    }
                    break;
                case "editor":
                    if (section.bookList != null && !section.bookList.isEmpty()) {
                        rows.add(typed(section, RecommendAdapter.TYPE_EDITOR));
                    }
                    break;
                case "list":
                    if (section.bookList != null && !section.bookList.isEmpty()) {
                        rows.add(typed(section, RecommendAdapter.TYPE_LIST));
                    }
                    break;
                // A module row is added without any data check, so it always gets its filler.
                case "module":
                    rows.add(typed(section, RecommendAdapter.TYPE_MODULE));
                    break;
                case "books":
                    if (section.bookList != null) {
                        for (Book book : section.bookList) {
                            // A divider goes before every book except the first of the section:
                            // three books give book, divider, book, divider, book, then the
                            // filler.
                            if (rows.size() > before) {
                                rows.add(row(RecommendAdapter.TYPE_DIVIDER));
                            }
                            BookRecommendItem item = row(RecommendAdapter.TYPE_BOOK);
                            item.book = book;
                            rows.add(item);
                        }
                    }
                    break;
                default:
                    break;
            }
            // An empty or null book list, or a skipped style, adds no rows and so no filler.
            if (rows.size() > before) {
                rows.add(row(RecommendAdapter.TYPE_FILLER_SHADOW));
            }
        }
        return rows;
    }

    /**
     * Changes the passed section in place and returns it, so the same object serves as the row.
     */
    private static BookRecommendItem typed(BookRecommendItem section, int type) {
        section.type = type;
        return section;
    }

    private static BookRecommendItem row(int type) {
        BookRecommendItem item = new BookRecommendItem();
        item.type = type;
        return item;
    }
}
