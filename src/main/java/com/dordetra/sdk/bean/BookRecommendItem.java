/*
 * A serializable holder in which nothing initializes the lists, so any of them can be null and
 * readers must check before use.
 */
package com.dordetra.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A section of the recommend feed as the server sends it (style), and a row of the feed's list
 * (type, RecommendAdapter's TYPE_*), made by BookRecommendConverter.
 */
public class BookRecommendItem implements Serializable {
    public String style;
    /**
     * An int defaulting to 0 until a converter sets it; the server's JSON fills style instead.
     */
    public int type;
    public String title;
    public String editor;
    public String uri;
    public ArrayList<Banner> bannerList;
    public ArrayList<Direct> directs;
    public ArrayList<Category> categories;
    public ArrayList<Book> bookList;
    public Book book;
}
