/*
 * Declares cache controls (clearing, expiry, storing key/value info, three nullable Boolean
 * switches) plus a matcher callback over name, value, index and media type.
 */
package com.cm.gags.video.videoparser;

public interface CacheSettings {

    interface CacheMatcher {
        boolean matches(String name, String value, int index, String mediaType);
    }

    void clearCache();

    void setCacheExpiry(long expiry);

    boolean saveInfo(String key, String value);

    Boolean isCacheEnabled();

    Boolean isDownloadEnabled();

    Boolean isWifiOnly();
}
