/*
 * Holds the book table's name as a constant.
 */
package com.dordetra.sdk.storage.bookmark;

/**
 * Name of the shelf's book table (BookDao).
 */
public class BookTable {

    public static final String TABLE_NAME = "QingGuo_Book";

}
