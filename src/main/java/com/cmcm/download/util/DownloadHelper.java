/*
 * Connects user actions on a download entry to the download manager, its DAO and the reporter, and
 * keeps each task's metadata as a JSON string in its extra field. reportTaskAction is the main
 * entry: it reads the stored task and a status code, then starts, removes, opens or cleans up the
 * download and reports the action. New downloads go through enqueueReport, which packs package,
 * icon, title, page and ext2 into that JSON. The get and put helpers read that JSON back, for
 * example the source byte used in reports. The remaining helpers derive file names, mime types and
 * sizes from URLs, tasks and size strings.
 */
package com.cmcm.download.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.framework.DownloadDao;
import com.cmcm.download.framework.DownloadRequest;
import com.cmcm.download.framework.DownloadService;
import com.cmcm.download.report.DownloadReporter;
import com.cmcm.download.task.DownloadState;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadHelper {

    public static final String PKG_NAME_KEY = "pkg_name";
    public static final String ICON_URL_KEY = "icon_url";
    public static final String TITLE_KEY = "title";
    public static final String SOURCE_KEY = "source";
    public static final String PAGE_KEY = "page";
    public static final String FORCE_RESUME_DOWNLOAD_KEY = "force_resume_download";
    public static final String USER_OP_KEY = "user_op";
    public static final int CODE_NONE = -1;
    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final String EXT2_KEY = "ext2";
    public static final String SRD_KEY = "srd";
    public static final int MODE_ONE = 1;
    public static final int MODE_ZERO = 0;
    public static boolean enabled = true;
    public static final String YYB_RPT_INFO_KEY = "yyb_rpt_info_str";
    public static final String GAME_ALGORITHM_RPT_INFO_KEY = "game_algorithm_rpt_info";

    private static final long BYTES_PER_MB = 1024 * 1024;

    /**
     * Does nothing unless title, package name, url and icon url are all non-empty; the enabled
     * parameter, not the static field of the same name, is passed on.
     */
    public static void reportTaskAction(String title, String packageName, String url, String iconUrl, byte page,
            boolean forceResumeDownload, boolean enabled, String extra, int totalMegabytes) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(packageName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(iconUrl)) {
            return;
        }

        DownloadState task = DownloadDao.findTask(null, packageName, true);
        int taskStatusCode = ViewUtils.getTaskStatusCode(packageName);
        // Status codes outside 0 to 5 fall through with no action.
        switch (taskStatusCode) {
            case 0:
            case 3: {

                if (task != null) {
                    DownloadManager2.getInstance().deleteDownloadByUri(task.getUri());
                }

                // resolveExtra uses the task read above, so the old task's ext2 still carries over
                // after the deletion just before.
                enqueueReport(packageName, title, getFileName(url), url, iconUrl, page,
                        forceResumeDownload, enabled, resolveExtra(task, extra));

                int totalSize = totalMegabytes;
                int type = 1;
                if (taskStatusCode == 3) {
                    type = 21;
                }

                // The reported size prefers the stored task's size when positive, else the
                // caller's totalMegabytes; status 3 reports type 21 instead of 1.
                if (task != null && task.getTotalMegabytes() > 0) {
                    totalSize = task.getTotalMegabytes();
                }
                new DownloadReporter().reportAction(packageName, title, (byte) type, 0, totalSize, (byte) 0, page, page);

                // Read from the caller's extra directly, so it is null when extra is empty, even
                // if resolveExtra carried over the task's ext2.
                String gameAlgorithmRptInfo = getStringFromJson(extra, GAME_ALGORITHM_RPT_INFO_KEY);
                DownloadManager2.getInstance().notifyEvent(gameAlgorithmRptInfo);
                break;
            }
            case 1: {
                if (task != null) {
                    // Reports use the source stored in the task's own JSON, default 0, while page
                    // comes from this call.
                    byte source = (byte) getIntFromJson(task.getExtra(), SOURCE_KEY, 0);
                    new DownloadReporter().reportAction(packageName, title, (byte) 2, 0, task.getTotalMegabytes(), (byte) 0, source, page);
                    DownloadDao.deleteTask(null, task.getUri(), true);
                }
                break;
            }
            case 2: {
                if (task != null) {
                    byte source = (byte) getIntFromJson(task.getExtra(), SOURCE_KEY, 0);
                    new DownloadReporter().reportAction(packageName, title, (byte) 3, 0, task.getTotalMegabytes(), (byte) 0, source, page);

                    DownloadService.handleServiceCommand(null, 0);
                    DownloadDao.deleteTaskWithFlags(null, task.getUri(), enabled, true);
                }
                break;
            }
            case 4: { // open
                if (task != null) {
                    byte source = (byte) getIntFromJson(task.getExtra(), SOURCE_KEY, 0);
                    DownloadManager2.openDownloadedFile(DownloadManager2.getInstance().getContext(),
                            task.getFilePath(), packageName, title, source, page);
                }
                break;
            }
            case 5: {
                if (task != null) {
                    byte source = (byte) getIntFromJson(task.getExtra(), SOURCE_KEY, 0);
                    new DownloadReporter().reportAction(packageName, title, (byte) 8, 0, task.getTotalMegabytes(), (byte) 0, source, page);
                    // Removal here goes by package name through deleteDownloadByUrl, unlike the
                    // uri-based removal in cases 0 and 3.
                    DownloadManager2.getInstance().deleteDownloadByUrl(packageName);
                }
                break;
            }
        }
    }

    /**
     * Requires an existing task for the uri; the task is dropped and re-added as a new request
     * that keeps its enabled flag and extra, takes its file name from the uri and shows a
     * notification. No report is sent.
     */
    public static void resumeTask(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }

        String fileName = getFileName(uri);
        DownloadState task = DownloadDao.getTask(DownloadManager2.getInstance().getContext(), uri);
        if (task == null) {
            return;
        }

        DownloadManager2.getInstance().deleteDownloadByUri(task.getUri());
        DownloadRequest request = new DownloadRequest(uri);
        request.setFileName(fileName);
        request.setEnabled(task.enabled);
        request.setShowNotify(true);
        request.setExtra(task.getExtra());
        DownloadManager2.getInstance().addDownload(request, null);
    }

    /**
     * An explicit extra wins; otherwise the task's ext2 value, which is null when the key is
     * missing; otherwise an empty string.
     */
    private static String resolveExtra(DownloadState task, String extra) {
        String result = "";
        if (!TextUtils.isEmpty(extra)) {
            result = extra;
        } else if (task != null) {
            String taskExtra = task.getExtra();
            if (!TextUtils.isEmpty(taskExtra)) {
                result = getStringFromJson(taskExtra, EXT2_KEY);
            }
        }
        return result;
    }

    /**
     * 入队
     */
    private static void enqueueReport(String pkgName, String title, String fileName, String url,
                                            String iconUrl, int page,
                                            boolean forceResumeDownload, boolean enabled, String ext2) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || TextUtils.isEmpty(iconUrl)) {
            return;
        }

        // Without a package name, ext stays null and the request carries no metadata; a
        // JSONException likewise leaves it null, but the download is still added.
        String ext = null;
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                JSONObject object = new JSONObject();
                object.put(PKG_NAME_KEY, pkgName);
                object.put(ICON_URL_KEY, iconUrl);
                object.put(TITLE_KEY, title);
                // The same page value fills both source and page; the branches of reportTaskAction
                // later read source back from here.
                object.put(SOURCE_KEY, page);
                object.put(PAGE_KEY, page);
                object.put(FORCE_RESUME_DOWNLOAD_KEY, forceResumeDownload);
                object.put(USER_OP_KEY, 2);

                // A null ext2 leaves the key out, since org.json put removes the mapping for a
                // null value.
                object.put(EXT2_KEY, ext2);

                ext = object.toString();
            } catch (JSONException e) {
                DownloadLogger.logException(e);
            }
        }

        DownloadRequest request = new DownloadRequest(url);
        request.setFileName(fileName);
        request.setEnabled(enabled);
        request.setShowNotify(true);
        request.setExtra(ext);
        DownloadManager2.getInstance().addDownload(request, null);
    }

    /**
     * 使用util方法保存在本地硬盘时的文件名
     */
    public static String getFileName(String url) {
        String fileName;
        if (!TextUtils.isEmpty(url)) {
            fileName = url.substring(url.lastIndexOf("/") + 1);
        } else {
            // An empty url gets a time-based name: down_ followed by the current milliseconds.
            fileName = "down_" + System.currentTimeMillis();
            fileName = String.valueOf(fileName);
        }

        return fileName;
    }

    /**
     * 获取剩余大小
     */
    public static String getRemainingSize(String uri, String defaultValue) {

        DownloadState task = DownloadDao.findTask(null, uri, true);
        if (task != null && task.getState() != 0 && task.getTotalBytes() != 0) {
            // Integer division truncates to whole megabytes before formatting, so 3,670,016 bytes
            // left (3.5 MB) becomes 3 and prints "3.0".
            long totalSize = (task.getTotalBytes() - task.getLoadedBytes()) / BYTES_PER_MB;
            DecimalFormat df = new DecimalFormat("0.0");
            return df.format(totalSize);
        }

        return defaultValue;
    }

    /**
     * 转化成json
     */
    public static JSONObject parseExtJson(DownloadState task) {
        // Null comes back for a null task, an empty extra, or an extra that is not valid JSON.
        if (task == null) {
            return null;
        }

        JSONObject ext = null;
        String extra = task.getExtra();
        if (!TextUtils.isEmpty(extra)) {
            try {
                ext = new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ext;
    }

    /**
     * 根据url获取mime type
     */
    public static String getMimeType(String url) {
        String type = "";
        if (!TextUtils.isEmpty(url)) {
            String fileExtension = findFileExtension(url);
            if (TextUtils.isEmpty(fileExtension)) {
                type = "application/vnd.android.package-archive";
            } else {
                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (type == null) {
                    type = "";
                }
            }
        }

        return type;
    }

    private static String findFileExtension(String url) {
        String compileFileExtension = "avi|mpeg|3gp|mp3|mp4|wav|jpeg|gif|jpg|png|apk|exe|pdf|rar|zip|docx|doc";
        String suffix = "";
        try {
            // Matches word characters, a dot and a listed extension anywhere in the url,
            // unanchored, so "a.mp4x" still matches "a.mp4"; the whole match is returned, not just
            // the extension.
            Pattern pattern = Pattern.compile("[\\w]+[\\.](" + compileFileExtension + ")");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                suffix = matcher.group();
            }
        } catch (Exception e) {
            //ignore all exception
        }
        return suffix;
    }

    public static boolean checkPermission(Context context, String permission) {
        return true;
    }

    /**
     * 完成回调
     */
    public static void handleCompletedTask(String uri, byte page) {
        DownloadState task = DownloadDao.findTask(null, uri, false);
        // Only tasks in state 3 are handled; other states and unknown uris are ignored.
        if (task == null || task.getState() != 3) {
            return;
        }

        String title = task.getTitle() != null ? task.getTitle() : "";
        byte source = (byte) getIntFromJson(task.getExtra(), SOURCE_KEY, 0);
        // The uri fills the package name slot in both reports, type 7 here and type 8 after
        // removal.
        new DownloadReporter().reportAction(uri, title, (byte) 7, 0, task.getTotalMegabytes(), (byte) 3, source, page);
        // The depot receives the task object read above before the two deletions run, first by uri
        // and then by url.
        DownloadManager2.getInstance().addTaskToDepot(task);
        DownloadManager2.getInstance().deleteDownloadByUri(task.getUri());
        new DownloadReporter().reportAction(uri, title, (byte) 8, 0, task.getTotalMegabytes(), (byte) 0, source, page);
        DownloadManager2.getInstance().deleteDownloadByUrl(uri);
    }

    /**
     * json的使用
     */
    public static String putIntToJson(String json, String key, int val) {
        String result = null;
        // Empty json or key returns json unchanged, while malformed json returns null after
        // logging, so a null result means the input could not be parsed.
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(key)) {
            try {
                JSONObject object = new JSONObject(json);
                object.put(key, val);
                result = object.toString();
            } catch (JSONException e) {
                DownloadLogger.logException(e);
            }
        } else {
            result = json;
        }

        return result;
    }

    public static int getIntFromJson(String json, String key, int defaultVal) {
        int source = defaultVal;
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(key)) {
            try {
                JSONObject object = new JSONObject(json);
                // optInt also accepts numeric strings, so {"source":"5"} yields 5; a missing key
                // or malformed json yields defaultVal.
                source = object.optInt(key, source);
            } catch (JSONException e) {
                DownloadLogger.logException(e);
            }
        }
        return source;
    }

    public static String putStringToJson(String json, String key, String val) {
        // Same rules as putIntToJson: input unchanged for empty json or key, null for malformed
        // json.
        String result = null;
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(key)) {
            try {
                JSONObject object = new JSONObject(json);
                object.put(key, val);
                result = object.toString();
            } catch (JSONException e) {
                DownloadLogger.logException(e);
            }
        } else {
            result = json;
        }

        return result;
    }

    public static String getStringFromJson(String json, String key) {
        String val = null;
        if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(key)) {
            try {
                JSONObject object = new JSONObject(json);
                // optString turns non-string values into text, so a nested object comes back as
                // its JSON string; a missing key leaves null.
                val = object.optString(key, val);
            } catch (JSONException e) {
                DownloadLogger.logException(e);
            }
        }
        return val;
    }

    public static String getYybRptInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // ext2 may hold a nested object; getStringFromJson returns it as JSON text, which the
        // second call parses to read the inner key. Either level missing gives null.
        String s = DownloadHelper.getStringFromJson(json, EXT2_KEY);
        return DownloadHelper.getStringFromJson(s, YYB_RPT_INFO_KEY);
    }

    public static String getGameAlgorithmRptInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        String s = DownloadHelper.getStringFromJson(json, EXT2_KEY);
        return DownloadHelper.getStringFromJson(s, GAME_ALGORITHM_RPT_INFO_KEY);
    }

    public static long parseSizeToBytes(String size) {
        long bytes = 0;
        if (TextUtils.isEmpty(size)) {
            return bytes;
        }

        // Checks GB before MB: "1.5GB" gives 1,610,612,736 bytes and "20MB" gives 20,971,520;
        // other units give 0, and a non-numeric remainder throws NumberFormatException.
        if (size.contains("GB")) {
            double sizeNumber = Double.valueOf(size.replace("GB", ""));
            bytes = (long) (sizeNumber * 1024 * 1024 * 1024);
        } else if (size.contains("MB")) {
            double sizeNumber = Double.valueOf(size.replace("MB", ""));
            bytes = (long) (sizeNumber * 1024 * 1024);
        }
        return bytes;
    }


}
