/*
 * A plain serializable holder whose public field names match the server's JSON keys; it contains
 * no logic.
 */
package com.dordetra.sdk.bean;

import java.io.Serializable;

/**
 * A banner of the recommend feed: opens a book's cover (id_book) or a banner page.
 */
public class Banner implements Serializable {
    /**
     * Serializable, so a whole banner can be put in an Intent or Bundle extra.
     */
    public String id_book;
    public String title;
    public String description;
    public String image_banner;
    public String image_icon_banner;
    // the banner page's three titled paragraphs (BannerActivity)
    public String title1;
    public String title2;
    public String title3;
    public String description1;
    public String description2;
    public String description3;
}
