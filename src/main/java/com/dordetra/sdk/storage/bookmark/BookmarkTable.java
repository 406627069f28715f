/*
 * Holds string constants for the bookmark table name and its seven column names, so every query
 * built from them spells each name the same way.
 */
package com.dordetra.sdk.storage.bookmark;

public class BookmarkTable {

    public static final String TABLE_NAME = "QingGuo_Bookmark";

    public static final String ID_COLUMN = "_id";
    public static final String BOOK_ID_COLUMN = "book_id";
    public static final String CHAPTER_NAME_COLUMN = "chapter_name";
    public static final String CHAPTER_CONTENT_COLUMN = "chapter_content";
    public static final String OFFSET_COLUMN = "offset";
    public static final String SEQUENCE_COLUMN = "sequence";
    public static final String INSERT_TIME_COLUMN = "insert_time";

}
