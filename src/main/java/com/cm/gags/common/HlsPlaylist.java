/*
 * Holds HLS playlist tag and attribute names, a playlist-type enum, and a helper that resolves
 * segment paths against the playlist's URL.
 */
package com.cm.gags.common;

import java.net.MalformedURLException;
import java.net.URL;

public class HlsPlaylist {

    public enum PlaylistType {
        Unknown, Variant, Vod, Live
    }

    public static final String TAG_ENDLIST = "#EXT-X-ENDLIST";
    public static final String TAG_STREAM_INF = "#EXT-X-STREAM-INF";
    public static final String TAG_KEY = "#EXT-X-KEY";
    public static final String TAG_EXTINF = "#EXTINF";

    public static final String ATTR_PROGRAM_ID = "PROGRAM-ID";
    public static final String ATTR_BANDWIDTH = "BANDWIDTH";

    public static final String ATTR_METHOD = "METHOD";
    public static final String ATTR_URI = "URI";
    public static final String ATTR_IV = "IV";

    /**
     * ASCII bytes of "#EXTM3U", the header line of an M3U8 playlist, for matching raw bytes.
     */
    public static final byte[] TAG_BYTES = {'#', 'E', 'X', 'T', 'M', '3', 'U'};

    /**
     * A relative path resolves against the playlist's directory, so ".../a/list.m3u8" with
     * "seg1.ts" gives ".../a/seg1.ts"; an absolute URL replaces it.
     */
    public static URL resolveUrl(URL playlistUrl, String segmentPath) throws MalformedURLException {
        return new URL(playlistUrl, segmentPath);
    }

}
