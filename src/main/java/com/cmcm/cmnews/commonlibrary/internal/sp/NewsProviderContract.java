package com.cmcm.cmnews.commonlibrary.internal.sp;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 内容提供器常量
 *
 * */
public interface NewsProviderContract {

    public  final static String ENABLE_NOTIFY_KEY = "enable_notify";


    public static final String AUTHORITY = "com.news.provider";

    /**
     * No URI in this interface is built from this second authority.
     */
    public static final String GIF_AUTHORITY = "com.news.gifprovider";

    public static final String PATH_MSG_CENTER = "msg_center";

    public static final String PATH_WALLPAPER = "wallpaper";

    public static final String PATH_SHARED_PREFERENCES = "shared_preferences";

    public static final String PATH_EMOJI_FREQUENCY = "emoji_frequency";


    /**
     * Base URI for AUTHORITY; every table URI below appends its path segment to it with
     * Uri.withAppendedPath.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    public static final Uri MSG_CENTER_URI = Uri.withAppendedPath(CONTENT_URI, PATH_MSG_CENTER);

    public static final Uri WALLPAPER_URI = Uri.withAppendedPath(CONTENT_URI, PATH_WALLPAPER);

    public static final Uri EMOJI_FREQUENCY_URI = Uri.withAppendedPath(CONTENT_URI, PATH_EMOJI_FREQUENCY);

    /**
     * 键值对存储表
     *
     * @see KeyValueColumns
     */
    public static final Uri SHARED_PREFERENCES_URI = Uri.withAppendedPath(CONTENT_URI, PATH_SHARED_PREFERENCES);


    /**
     * 字段定义
     */

    public static interface KeyValueColumns extends BaseColumns {
        /**
         * Besides these two, the BaseColumns parent contributes the standard _ID and _COUNT column
         * names.
         */
        public static final String KEY = "key";
        public static final String VALUE = "value";
    }


    /**
     * Unlike the key-value and wallpaper columns, this class and EmojiColumns do not inherit
     * BaseColumns, so they define no _ID name.
     */
    public static class MessageCenterColumns {
        public static final String MODULE = "module";
        public static final String MSG_NAME = "msg_name";
        public static final String MSG_COUNT = "msg_count";
        public static final String MSG_TEXT = "msg_text";
    }

    public static class WallpaperListColumns implements BaseColumns {
        public static final String TITLE = "title";
        public static final String URL = "url";
        /**
         * Column names mix camelCase and snake_case, and must match the provider's table exactly
         * when used in selections.
         */
        public static final String CATEGORY_ID = "categoryId";
        public static final String THUMB_URL = "thumbUrl";
        public static final String TAGS = "tags";
        public static final String FAV_TIME = "fav_time";
        public static final String LOCAL_FILENAME = "local_filename";
        public static final String USER_UPLOAD = "user_upload";
        public static final String ALIAS_TITLE = "alias_title";
        public static final String AUTHOR = "author";
        public static final String DOWNLOAD_COUNT = "download_count";
        public static final String LOCAL_TIME = "local_time";
        public static final String LIVE_WP_DOWN_URL = "live_wp_down_url";

    }

    public static class EmojiColumns {
        public static final String EMOJI_UNICODE = "emoji_unicode";
        public static final String EMOJI_FREQUENCY = "emoji_frequency";
    }
}
