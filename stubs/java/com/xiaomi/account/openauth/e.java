/*
 * Stand-in for the phone maker's account OAuth SDK: the authentication exception.
 */
package com.xiaomi.account.openauth;

public class e extends Exception {
    public e(String message) {
        super(message);
    }
}
