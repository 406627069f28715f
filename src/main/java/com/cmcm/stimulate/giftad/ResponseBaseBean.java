/*
 * Immutable pair of a server reply's message and code, both set once through the constructor.
 */
package com.cmcm.stimulate.giftad;

/**
 * The msg and code that every reply of the api server carries.
 */
public class ResponseBaseBean {
    private String msg;
    private int code;

    public ResponseBaseBean(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
