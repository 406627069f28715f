/*
 * Plain holder for a response's numeric code and message text; TaskList extends it to add an item
 * list.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.model.data;

public class BaseResponse2 {
    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
