/*
 * Caches parse results per URL at two levels. In memory it keeps a single entry, which matches
 * only the last URL passed to setCachedInfo. On disk it keeps JSON files named by the SHA-1 of the
 * URL under /sdcard/.videoInfoCache. Only results reporting isAvailable are written or returned
 * from disk, so an unusable result is never served from a file. The instance is process-wide and
 * created on first use.
 */
package com.cm.gags.video.videoparser;

import android.text.TextUtils;

import com.cm.gags.common.VideoParseResult;
import com.cm.gags.common.io.FileUtils;
import com.cm.gags.common.b.Sha1Utils;

import java.io.File;
import java.io.IOException;

public class VideoInfoCache {
    private static final String TAG = "c";
    private static VideoInfoCache instance = null;
    private static Object instanceLock = new Object();
    private static String CACHE_DIR_NAME = ".videoInfoCache";
    private VideoParseResult cachedInfo;
    private String cachedUrl;

    public static VideoInfoCache getInstance() {
        // Creation happens under instanceLock so concurrent first calls share one instance.
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new VideoInfoCache();
            }
            return instance;
        }
    }

    public void setCachedInfo(String url, VideoParseResult info) {
        this.cachedUrl = url;
        this.cachedInfo = info;
    }

    public VideoParseResult getCachedInfo(String url) {
        // An empty stored URL never matches, so before any setCachedInfo, or after storing an
        // empty URL, this returns null.
        if (TextUtils.isEmpty(this.cachedUrl) || !this.cachedUrl.equals(url)) {
            return null;
        }
        return this.cachedInfo;
    }

    public boolean saveToFile(String url, VideoParseResult info) {
        File cacheFile = getCacheFile(url);
        // Writes nothing and returns false for an empty URL, a null result or one that is not
        // available; an existing file for the same URL is overwritten.
        if (cacheFile != null && info != null && info.isAvailable()) {
            String infoJson = info.toJson();
            try {
                FileUtils.writeString(cacheFile, infoJson, "utf-8");
                return true;
            } catch (IOException e) {
                return false;
            }
        }
        return false;
    }

    public VideoParseResult loadFromFile(String url) {
        VideoParseResult parseResult;
        File cacheFile = getCacheFile(url);
        if (cacheFile == null || !cacheFile.exists()) {
            return null;
        }
        try {
            String infoJson = FileUtils.readText(cacheFile, "utf-8");
            parseResult = new VideoParseResult();
            // A file that fails to parse, or describes an unavailable result, is treated as absent
            // and left on disk.
            if (!parseResult.parseJson(infoJson)) {
                return null;
            }
            if (parseResult.isAvailable()) {
                return parseResult;
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    public void removeCachedInfo(String url) {
        // Only the info is cleared; cachedUrl keeps its value, so getCachedInfo for this URL
        // returns null afterwards.
        if (!TextUtils.isEmpty(this.cachedUrl) && this.cachedUrl.equals(url)) {
            this.cachedInfo = null;
        }
        File cacheFile = getCacheFile(url);
        if (cacheFile != null && cacheFile.exists()) {
            cacheFile.delete();
        }
    }

    public boolean expireAfterHours(int hours) {
        String cacheDir = getCacheDirectory();
        File file = new File(cacheDir);
        if (file.exists()) {
            // Hours become milliseconds, e.g. 24 gives 24*60*60*1000 = 86,400,000; true is
            // returned whether or not anything was pruned.
            FileUtils.pruneOlderThan(file, hours * 60 * 60 * 1000);
        }
        return true;
    }

    public boolean clearCacheFiles() {
        String cacheDir = getCacheDirectory();
        File file = new File(cacheDir);
        if (file.exists()) {
            // Removes the whole directory; getCacheFile recreates it on the next save, load or
            // removal.
            FileUtils.deleteDir(file);
        }
        return true;
    }

    // Cache files are named after the hash of the URL
    private File getCacheFile(String url) {
        // Null or empty URLs get no file, which every caller treats as nothing cached.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String hash = Sha1Utils.sha1OfString(url);
        StringBuilder sb = new StringBuilder();
        String cacheDir = getCacheDirectory();
        File parentFile = new File(cacheDir);
        if (!parentFile.exists()) {
            // The directory is created even for lookups, so a later write needs no separate setup.
            parentFile.mkdirs();
        }
        sb.append(cacheDir);
        sb.append(File.separator);
        sb.append(hash);
        sb.append(".json");
        return new File(sb.toString());
    }

    public String getCacheDirectory() {
        String sdPath = "/sdcard/";
        String dir = CACHE_DIR_NAME;
        // "/sdcard/" already ends with "/", so the result is "/sdcard/.videoInfoCache" with no
        // extra separator.
        if (sdPath.endsWith("/")) {
            sdPath = sdPath + dir;
        } else {
            sdPath = sdPath + File.separator + dir;
        }
        return sdPath;
    }
}
