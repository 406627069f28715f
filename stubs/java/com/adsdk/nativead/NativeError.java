/*
 * Stand-in for the native-ad wrapper SDK of the Baidu and GDT ad networks (com.adsdk.nativead), which
 * no registry serves: only the members that the app calls.
 */
package com.adsdk.nativead;

public class NativeError {
    private final int code;
    private final String message;

    public NativeError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
