/*
 * Holds the parsed section list under the key data; it stays null when the JSON lacks that key.
 */
package com.dordetra.sdk.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A recommend feed (v2/sdk/choices/{key}): its sections in order.
 */
public class BookRecommend implements Serializable {
    public ArrayList<BookRecommendItem> data;
}
