/*
 * Stand-in for the phone maker's account OAuth SDK: the authorize builder (app id, skip-confirm flag,
 * redirect url, then start with an activity and wait for the result). No account service runs here,
 * so the result always carries an error.
 */
package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;
import android.app.Activity;

import java.io.IOException;

public class k {
    private long appId;
    private String redirectUrl;

    /** Sets the app id. */
    public k a(long appId) {
        this.appId = appId;
        return this;
    }

    /** Skips the confirm page. */
    public k b(boolean skipConfirm) {
        return this;
    }

    /** Sets the redirect url. */
    public k a(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    /** Starts getting an access token for the activity. */
    public k b(Activity activity) {
        return this;
    }

    /** Waits for the result of the authorization. */
    public Object a() throws OperationCanceledException, IOException, e {
        if (redirectUrl == null) {
            throw new e("no redirect url");
        }
        return new i(null, "no account service for app " + appId);
    }
}
