/*
 * Stand-in for the phone maker's account OAuth SDK: the authorization result.
 */
package com.xiaomi.account.openauth;

public class i {
    private final String accessToken;
    private final String errorMessage;

    i(String accessToken, String errorMessage) {
        this.accessToken = accessToken;
        this.errorMessage = errorMessage;
    }

    /** Whether the authorization failed. */
    public boolean l() {
        return errorMessage != null;
    }

    /** The error message. */
    public String k() {
        return errorMessage;
    }

    /** The access token. */
    public String i() {
        return accessToken;
    }
}
