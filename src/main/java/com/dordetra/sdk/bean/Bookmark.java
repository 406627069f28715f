/*
 * A serializable bookmark whose fields mirror the table columns that BookmarkDao writes and reads
 * back.
 */
package com.dordetra.sdk.bean;

import java.io.Serializable;

public class Bookmark implements Serializable {
    public String book_id;
    public String chapter_name;
    public String chapter_content;
    public int offset;
    public int sequence;
    public long insert_time;
}
