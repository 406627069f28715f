/*
 * A serializable pair of public fields filled from the server's JSON.
 */
package com.dordetra.sdk.bean;

import java.io.Serializable;

/**
 * A skip icon of the recommend feed: a named list of books at uri.
 */
public class Direct implements Serializable {
    public String name;
    public String uri;
}
