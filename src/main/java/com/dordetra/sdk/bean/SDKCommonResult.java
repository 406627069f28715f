/*
 * A generic reply wrapper whose payload sits under the key data.
 */
package com.dordetra.sdk.bean;

import java.io.Serializable;

public class SDKCommonResult<T> implements Serializable {
    public int code;
    public String message;
    public T data;
}
