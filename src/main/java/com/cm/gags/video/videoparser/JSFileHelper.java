/*
 * Locates the video parser script bundle and reads files from it. resolveLibPath checks three
 * places in order: a debug Download folder, a downloaded libvideoparser.so, then the copy under
 * the app's lib directory. readFileContent and getLastModifiedTime treat a directory path as
 * holding plain files and any other path as a zip archive. Only the bundled fallback is remembered
 * in cachedPath, so the other two locations are checked again on every call.
 */
package com.cm.gags.video.videoparser;

import android.content.Context;
import android.util.Log;

import com.cm.gags.common.AppContext;
import com.cm.gags.common.io.DebugSwitch;
import com.cm.gags.common.io.FileUtils;
import com.cm.gags.common.io.FileUtils2;

import java.io.File;

public class JSFileHelper {
    public static final String TAG = "JSFileHelper";
    public static final String LIB_NAME = "libvideoparser.so";
    private Context context = null;
    private String cachedPath = null;

    public JSFileHelper(Context context) {
        this.context = context;
    }

    public String readFileContent(String fileName) {
        try {
            String jsPath = resolveLibPath();
            if (jsPath == null) {
                return null;
            }
            Log.i(TAG, "videoparser path: " + jsPath + " fileName: " + fileName);
            // A directory (the debug Download folder) holds the script as a plain file; that
            // resolved path already ends in "/", so the joined path contains "//".
            if (new File(jsPath).isDirectory()) {
                return FileUtils.readTextFile(jsPath + "/" + fileName, "utf-8");
            }
            // Otherwise the path is a zip archive and fileName names an entry inside it.
            String jsContent = FileUtils.readZipEntry(jsPath, fileName, "utf-8");
            // A missing entry in a downloaded archive marks that download as unusable; deleting it
            // and clearing cachedPath makes the next call resolve to the bundled library instead.
            if (jsContent == null && FileUtils2.hasVideoParserFile()) {
                Log.i(TAG, "invalid update file , remove");
                FileUtils2.deleteVideoParserFile();
                cachedPath = null;
            }
            return jsContent;
        } catch (Throwable e) {
            return null;
        }
    }

    public long getLastModifiedTime(String fileName) {
        String jsPath = resolveLibPath();
        if (jsPath == null) {
            return -1L;
        }
        Log.i(TAG, "getJsContentFileLastModifiedTime File: " + fileName);
        if (new File(jsPath).isDirectory()) {
            return FileUtils.lastModified2(jsPath + "/" + fileName);
        }
        // For an archive this is the archive's own time, not the entry's, so every entry in it
        // reports the same value.
        return FileUtils.lastModified2(jsPath);
    }

    private String resolveLibPath() {
        String jsContentFileName;
        if (cachedPath != null) {
            return cachedPath;
        }
        // When enabled, a parser script in the Download folder takes precedence
        if (DebugSwitch.getInstance().isEnabled()) {
            jsContentFileName = FileUtils2.getSdCardPath() + "/Download/";
            if (FileUtils2.fileExists(jsContentFileName + "flashvideoparser.js")) {
                return jsContentFileName;
            }
        }
        // String.format here just joins the directory and the file name with nothing between them.
        jsContentFileName = String.format("%s%s", FileUtils2.getVideoParserDir(), "libvideoparser.so");
        if (FileUtils2.fileExists(jsContentFileName)) {
            return jsContentFileName;
        }
        // Fall back to the library shipped with the app
        cachedPath = AppContext.getContext().getCacheDir().getParent() + "/lib/" + "libvideoparser.so";
        return cachedPath;
    }
}
