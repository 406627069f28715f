/*
 * A generic reply wrapper with public fields and getters. checkResultAvailable combines both
 * success codes and the model check into one test.
 */
package com.dordetra.sdk.bean;

import java.io.Serializable;

/**
 * The novel server's reply: a code (0 or 20000 is success, see ResultCode), a message and the model.
 */
public class CommunalResult<T> implements Serializable {
    public int code;
    public String message;
    public T model;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getModel() {
        return model;
    }

    /**
     * True only for a success code with a non-null model. Code 0 with a null model counts as
     * unavailable.
     */
    public boolean checkResultAvailable() {
        return (code == ResultCode.RESULT_SUCCESS || code == ResultCode.RESULT_SUCCESS_20000) && model != null;
    }
}
