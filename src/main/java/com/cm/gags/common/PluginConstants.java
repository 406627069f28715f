/*
 * Gathers the shared string keys, broadcast action names, plugin names and native library and APK
 * file names used for plugin progress and update messages.
 */
package com.cm.gags.common;

public class PluginConstants {

    public static final String NAME_KEY = "name";
    public static final String STATUS_KEY = "status";
    public static final String TOTAL_BYTES_KEY = "totalBytes";
    public static final String SO_FAR_BYTES_KEY = "soFarBytes";

    /**
     * Unlike the keys above these fields are not final, so an assignment anywhere changes the
     * value for every reader.
     */
    public static String progressAction = "progress";
    public static String successAction = "successed";
    public static String failureAction = "failed";

    public static String pluginUpdateAction = "com.cm.gags_cn.plugin_update";

    public static String ijkplayerName = "ijkplayer";
    public static String videoparserName = "videoparser";
    public static String encryptName = "encrypt";
    public static String emojiName = "emoji";

    /**
     * Full shared-object file names, including the "lib" prefix and ".so" suffix.
     */
    public static String videoUtilsLib = "libvideoutils.so";
    public static String videoParserLib = "libvideoparser.so";

    public static String ffmpegLib = "libijkffmpeg.so";
    public static String ijkPlayerLib = "libijkplayer.so";
    public static String ijkSdlLib = "libijksdl.so";

    public static String emojiApk = "emoji.apk";

}
