/*
 * Plain holder pairing a NewsItem with its display fields, filled in by callers.
 */
package com.cmcm.onews.sdk;

import com.cmcm.onews.model.NewsItem;

public class NewsEntry {
	public NewsItem news;
	public int viewType;
	public int[] sizes;
	public String title;
	public String url;
	public String imageUrl;
	public int sourceType;
}
