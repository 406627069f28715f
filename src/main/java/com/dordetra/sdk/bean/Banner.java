package com.dordetra.sdk.bean;

import java.io.Serializable;

/**
 * A banner of the recommend feed: opens a book's cover (id_book) or a banner page.
 */
public class Banner implements Serializable {
    public String id_book;
    public String title;
    public String description;
    public String image_banner;
    public String image_icon_banner;
}
