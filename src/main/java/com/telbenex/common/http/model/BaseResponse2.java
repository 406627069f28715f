/*
 * Gson fills the public fields from the reply. The transient fields are never read or written by
 * Gson and are set afterwards by CallWrapper. hasCode tells a code from the body apart from an
 * HTTP status put in its place.
 */
package com.telbenex.common.http.model;

import com.google.gson.annotations.SerializedName;

/**
 * The reply of the reward and game servers: {"code":..,"message":..,"data":{..},"page_info":{..}}.
 * A reply without "code" keeps NO_CODE until CallWrapper sets the HTTP status in its place.
 */
public class BaseResponse2<T> {
    /**
     * Marks a missing code; Gson keeps this initial value when the reply has no "code" key.
     */
    public static final int NO_CODE = Integer.MIN_VALUE;

    @SerializedName("code")
    public int code = NO_CODE;

    /**
     * Accepts "msg" as well as "message".
     */
    @SerializedName(value = "message", alternate = {"msg"})
    public String message;

    @SerializedName("data")
    public T data;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    /** True when the reply came from the HTTP cache. */
    public transient boolean fromCache;

    /**
     * Becomes false once setStatusCode fills the code, which is how hasCode tells the two sources
     * apart.
     */
    private transient boolean codeFromBody = true;

    public static class PageInfo {
        @SerializedName("offset")
        public int offset;

        @SerializedName("has_more")
        public boolean hasMore;
    }

    /** Whether the body carried its own result code. */
    public boolean hasCode() {
        // A body without a code and HTTP 200 gives code 200 but hasCode false. A body code of 0
        // stays 0 and hasCode is true.
        return codeFromBody && code != NO_CODE;
    }

    /** Sets the HTTP status as the code of a reply whose body has none. */
    public void setStatusCode(int status) {
        // A code from the body is never overwritten, and only the first call on a reply without a
        // code takes effect.
        if (code == NO_CODE) {
            code = status;
            codeFromBody = false;
        }
    }
}
