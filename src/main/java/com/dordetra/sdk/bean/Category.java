/*
 * A serializable holder with three public fields filled from the server's JSON.
 */
package com.dordetra.sdk.bean;

import java.io.Serializable;

/**
 * A book category: its list of books is at uri.
 */
public class Category implements Serializable {
    public String title;
    public String image_url;
    public String uri;
}
