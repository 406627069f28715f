/*
 * Holds the outcome of resolving a web page to a playable video: the stream URI, request headers,
 * a table of quality levels mapped to paths, and optional segment records. toJson and parseJson
 * convert it to and from one JSON layout, and they shift each level by one in opposite directions
 * so that a round trip keeps the internal keys. After parsing, selectLevel and getNearestPath
 * switch videoUri to the path stored for a requested quality, falling back to neighbouring levels
 * when that exact one is absent. getLevelItems exposes the stored levels to callers in descending
 * order.
 */
package com.cm.gags.common;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoParseResult {
    private static final String TAG = "x";

    public static enum VideoFormat {
        VIDEO_MP4,
        VIDEO_M3U8
    }

    public Uri videoUri;
    public String webUrl;
    public int resultCode;
    public String errMsg = "";
    public int apiResult = 0;
    public String videoTitle = "";
    public String referer;
    public String cookie;
    public String userAgent;

    private HashMap<String, String> headers = new HashMap<>();
    /**
     * Stays VIDEO_M3U8 unless parseJson meets a video_list entry whose "type" decodes to 1.
     */
    public VideoFormat format = VideoFormat.VIDEO_M3U8;
    /**
     * Keys are internal level numbers, one above the "level" values used in JSON; values are
     * stream paths.
     */
    private SparseArray<String> levels = new StringSparseArray(5);
    public List<DownloadProgress> segments = new ArrayList<>();

    @Override
    public String toString() {
        return toJson();
    }

    public List<DownloadProgress> getSegments() {
        return segments;
    }

    public void setSegments(List<DownloadProgress> segments) {
        // Copies into the existing list, so callers keep no link to the list they passed in.
        this.segments.clear();
        this.segments.addAll(segments);
    }

    public void addSegment(DownloadProgress segment) {
        this.segments.add(segment);
    }

    public SparseArray<String> getLevels() {
        return levels;
    }

    public void setLevels(SparseArray<String> levels) {
        // Null empties the current table; any other value replaces the field with the caller's
        // array itself, not a copy.
        if (levels == null) {
            this.levels.clear();
        } else {
            this.levels = levels;
        }
    }

    public void setLevelsMap(HashMap<Integer, String> paths) {
        // Rebuilds the table from scratch, so keys missing from the map are dropped; a null or
        // empty map clears it instead.
        if (paths != null && paths.size() > 0) {
            levels = new StringSparseArray(paths.size());
            for (Map.Entry<Integer, String> entry : paths.entrySet()) {
                levels.put(entry.getKey(), entry.getValue());
            }
        } else
            levels.clear();
    }

    /**
     * convert object to json
     *
     * {
     *  "weburl": "xxx",
     *  "video_src": "xxx",
     *  "video_list":[
     *  {
     *  "level": 3,
     *  "path": ""
     *  }
     *  ],
     *  "referer": "xxx",
     *  "headers":{"User-Agent":"xxx","Cookie":"xxx"}
     *  "err_msg": "xxx",
     *  "type":"video",
     *  "video_title":"xxx",
     *  "resultCode":"xxx",
     *  "result":"xxx",
     *  }
     * @return json string or ""
     */
    public String toJson() {
        // Any JSONException drops the whole result and the method returns an empty string.
        JSONObject obj = new JSONObject();
        try {
            obj.put("weburl", this.webUrl);
            obj.put("resultCode", this.resultCode);
            obj.put("err_msg", this.errMsg);
            obj.put("result", this.apiResult);

            if (videoUri != null)
                obj.put("video_src", videoUri.toString());
            else
                obj.put("video_src", "");

            obj.put("video_title", this.videoTitle);
            obj.put("referer", this.referer);
            obj.put("type", "video");

            JSONObject ch = new JSONObject();

            // Empty user agent or cookie values are left out, so "headers" can be an empty object.
            if (!TextUtils.isEmpty(userAgent))
                ch.put("User-Agent", userAgent);
            if (!TextUtils.isEmpty(cookie))
                ch.put("Cookie", cookie);

            obj.put("headers", ch);

            JSONArray array = new JSONArray();
            for (int i = 0; i < levels.size(); i++) {
                // Stored keys are one above the JSON level, so key 3 is written as "level": 2, and
                // parseJson adds the 1 back.
                int level = levels.keyAt(i) - 1;
                String path = levels.valueAt(i);

                JSONObject item = new JSONObject();
                item.put("level", level);
                item.put("path", path);
                array.put(item);
            }

            obj.put("video_list", array);

            if (segments != null) {
                JSONArray segmentsArray = new JSONArray();
                for (int i = 0; i < segments.size(); i++) {
                    DownloadProgress seg = segments.get(i);
                    JSONObject item = new JSONObject();
                    // The segment fields map crosswise: "duration" carries getTotalBytes and
                    // "size" carries getSoFarBytes, matching how parseJson rebuilds them.
                    item.put("url", seg.getName());
                    item.put("duration", seg.getTotalBytes());
                    item.put("size", seg.getSoFarBytes());
                    segmentsArray.put(item);
                }
                obj.put("segments", segmentsArray);
            }
            return obj.toString();
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Returns false with resultCode -1 when the text yields no object or an empty one, when type
     * is not "video", or when video_src is empty. A URI lacking host or path also returns false,
     * but by then webUrl and resultCode have already been taken from the JSON.
     */
    public boolean parseJson(String json) {
        JSONObject obj = JsonUtil.parseObject(json);
        if (obj != null && obj.length() != 0) {
            errMsg = obj.optString("err_msg");
            apiResult = obj.optInt("result");
            String type = obj.optString("type");
            String videoSrc = obj.optString("video_src");
            if (type == null || !type.equals("video") || TextUtils.isEmpty(videoSrc)) {
                resultCode = -1;
                return false;
            }

            webUrl = obj.optString("weburl");
            resultCode = obj.optInt("resultCode");

            Uri uri = Uri.parse(videoSrc);
            if (uri == null || TextUtils.isEmpty(uri.getHost()) || TextUtils.isEmpty(uri.getPath())) {
                return false;
            }

            this.videoUri = uri;
            videoTitle = obj.optString("video_title");
            referer = obj.optString("referer");

            JSONObject ch = obj.optJSONObject("headers");
            if (ch != null) {
                userAgent = ch.optString("User-Agent");
                cookie = ch.optString("Cookie");
            }

            JSONArray array = obj.optJSONArray("video_list");
            if (array != null) {
                int length = array.length();
                levels = new StringSparseArray(length);
                for (int i = 0; i < length; i++) {
                    JSONObject item = array.optJSONObject(i);
                    String path = item.optString("path");
                    String levelRaw = item.optString("level");
                    // A "type" value that decodes to 1 marks the format as MP4; the same local is
                    // then overwritten whenever a level is present.
                    int level = TextUtils.isEmpty(item.optString("type")) ? 0 : Integer.decode(item.optString("type"));
                    if (level == 1) {
                        format = VideoFormat.VIDEO_MP4;
                    }
                    if (path != null && !TextUtils.isEmpty(levelRaw)) {
                        // Converts the JSON level to an internal key, e.g. "level": "2" becomes
                        // key 3.
                        level = Integer.valueOf(Integer.parseInt(levelRaw)) + 1;
                        // Invalid keys are skipped, and for a repeated level only the first path
                        // seen is kept.
                        if (VideoQuality.isValidLevel(level) && levels.indexOfKey(level) < 0) {
                            levels.put(level, path);
                        }
                    }
                }
            }

            JSONArray segmentsArray = obj.optJSONArray("segments");
            if (segmentsArray != null) {
                int length = segmentsArray.length();
                // Segments are replaced only when the array is present; otherwise the previous
                // list stays.
                segments = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    JSONObject item = segmentsArray.optJSONObject(i);
                    DownloadProgress segment = new DownloadProgress(item.optString("url"),
                            item.optLong("duration"));
                    segment.setSoFarBytes(item.optLong("size"));
                    segments.add(segment);
                }
            }
            return true;
        }
        resultCode = -1;
        return false;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public boolean isAvailable() {
        // Usable when resultCode is non-negative and there is either a stream URI or at least one
        // segment.
        return resultCode >= 0 && (videoUri != null || (segments != null && !segments.isEmpty()));
    }

    public int getLevelCount() {
        return levels != null ? levels.size() : 0;
    }

    /**
     * Switches videoUri to the path of the given level, or of the nearest available one.
     */
    public boolean selectLevel(int level) {
        // Fails without changing videoUri if the result is unusable, the level is invalid, or no
        // path can be found.
        if (!isAvailable() || !VideoQuality.isValidLevel(level))
            return false;

        String path = getNearestPath(level);
        if (TextUtils.isEmpty(path))
            return false;
        Uri uri = null;
        // A parse exception is swallowed and reported as false, leaving the old videoUri in place.
        try {
            uri = Uri.parse(path);
        } catch (Exception e) {
        }
        if (uri != null) {
            videoUri = uri;
            return true;
        }
        return false;
    }

    /**
     * Takes an internal key, i.e. the JSON level plus one; it returns null when that key is
     * absent.
     */
    public String getLevelPath(Integer level) {
        return levels.get(level);
    }

    /**
     * Returns null rather than an empty list when no levels are stored; items follow the
     * descending key order of getSortedLevelKeys.
     */
    public List<VideoQuality> getLevelItems(Context ctx) {
        List<Integer> levelArray = getSortedLevelKeys();
        int count = levelArray == null ? 0 : levelArray.size();
        if (count <= 0)
            return null;

        List<VideoQuality> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            int level = levelArray.get(i);
            if (!VideoQuality.isValidLevel(level)) {
                continue;
            }
            String path = getLevelPath(level);
            result.add(new VideoQuality(level, path));
        }
        return result;
    }

    public int getLevelByPath(String path) {
        return findLevelByPath(path);
    }

    /**
     * Matching goes through StringSparseArray.indexOfValue, so paths compare by content; the
     * returned value is the internal key, or LEVEL_UNKNOWN for an empty or unmatched path.
     */
    private int findLevelByPath(String path) {
        if (TextUtils.isEmpty(path))
            return VideoQuality.LEVEL_UNKNOWN;

        int index = levels.indexOfValue(path);
        if (index >= 0) {
            return levels.keyAt(index);
        }
        return VideoQuality.LEVEL_UNKNOWN;
    }

    private List<Integer> getSortedLevelKeys() {
        SparseArray<String> levels = this.levels;
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < levels.size(); i++) {
            result.add(levels.keyAt(i));
        }
        Collections.sort(result, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                // Reversed operands sort keys from highest to lowest, e.g. keys 2, 4, 3 become 4,
                // 3, 2.
                return rhs - lhs;
            }
        });
        return result;
    }

    /**
     * An exact match wins; otherwise the nearest lower key above LEVEL_UNKNOWN is tried first,
     * then the nearest higher key up to LEVEL_MAX. With keys 2 and 4 stored and 3 requested, the
     * downward search stops at 2 before 4 is ever checked.
     */
    private String getNearestPath(int level) {
        if (!VideoQuality.isValidLevel(level))
            return "";

        String path = "";
        SparseArray<String> levels = this.levels;
        if (levels == null)
            return "";

        if (levels.indexOfKey(level) >= 0) {
            path = levels.get(level);
        } else {
            // Try to using lower level.
            for (int i = level - 1; i > VideoQuality.LEVEL_UNKNOWN; i--) {
                if (levels.indexOfKey(i) >= 0) {
                    path = levels.get(i);
                    break;
                }
            }
            // Whether selected path, otherwise, try to upper level.
            if (TextUtils.isEmpty(path))
                for (int i = level + 1; i <= VideoQuality.LEVEL_MAX; i++) {
                    if (levels.indexOfKey(i) >= 0) {
                        path = levels.get(i);
                        break;
                    }
                }
        }
        return path;
    }

    /**
     * Overrides indexOfValue to compare paths by content with equals, where the base SparseArray
     * compares references.
     */
    private static class StringSparseArray extends SparseArray {

        public StringSparseArray(int initialCapacity) {
            super(initialCapacity);
        }

        @Override
        public int indexOfValue(Object value) {
            return indexOfPath((String) value);
        }

        public int indexOfPath(String path) {
            // A null path never matches, and neither does a null entry, because equals is called
            // on the argument.
            if (path == null)
                return -1;
            for (int i = 0; i < size(); i++) {
                String temp = (String) valueAt(i);
                if (path.equals(temp))
                    return i;
            }
            return -1;
        }
    }

}
