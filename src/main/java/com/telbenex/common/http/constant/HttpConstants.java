/*
 * Constants shared by the HTTP clients; the private constructor keeps the class from being
 * instantiated.
 */
package com.telbenex.common.http.constant;

import java.util.concurrent.TimeUnit;

/**
 * Settings shared by the HTTP clients.
 */
public final class HttpConstants {
    /** Unit of every timeout the clients set. */
    public static final TimeUnit TIMEOUT_UNIT = TimeUnit.MILLISECONDS;

    /** Request header that asks CacheInterceptor to keep the reply this many seconds. */
    public static final String HEADER_CACHE_HOLDER = "cache_holder";

    private HttpConstants() {
    }
}
