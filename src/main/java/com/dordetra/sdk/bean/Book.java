/*
 * A flat serializable holder with public fields. The nested author and chapter are Serializable as
 * well, so a whole Book can be passed in a Bundle.
 */
package com.dordetra.sdk.bean;

import java.io.Serializable;

/**
 * A book as the novel server sends it and as the shelf table (BookDao) stores it.
 */
public class Book implements Serializable {
    public String id;
    public String name;
    public String style;
    public String image;
    public String status;
    public String ending;
    public String channel;
    public String category;
    public String attribute;
    public String description;
    public int is_sign;
    public int is_copyright;
    public long word_count;
    public long read_count;
    public long click_count;
    public long follow_count;
    public User author;
    public Chapter chapter;
    public int read;
    public int offset;
    /**
     * Defaults to -1 rather than 0, so a Book created without this value can be told apart from
     * one that holds sequence 0.
     */
    public int sequence = -1;
    public int flush_count;
    public long insert_time;
    public long update_time;
    public long sequence_time;
    public int update_status;
    public int chapters_update_state;
    public int chapters_update_index;
    // from the shelf sync: chapters added since the shelf's last one
    public int update_count;
    /**
     * Not filled from JSON or set anywhere in this class; other code sets it.
     */
    public boolean repairBookMark;
    // shelf row kind (ShelfAdapter)
    public int item_type;
}
