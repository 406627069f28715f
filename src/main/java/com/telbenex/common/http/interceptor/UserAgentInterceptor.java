/*
 * Replaces the User-Agent of every request with one built from ChannelProvider and the Android
 * release.
 */
package com.telbenex.common.http.interceptor;

import android.os.Build;

import com.telbenex.keyboard.ChannelProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the app's package, channel and Android version as the User-Agent.
 */
public class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // The agent is built per request: package a.b on Android 10 with channel c1 gives "a.b
        // (Android 10; channel c1)". header() replaces any User-Agent the request already had.
        String agent = ChannelProvider.getContext().getPackageName() + " (Android " + Build.VERSION.RELEASE
                + "; channel " + ChannelProvider.getChannel() + ")";
        return chain.proceed(chain.request().newBuilder().header("User-Agent", agent).build());
    }
}
