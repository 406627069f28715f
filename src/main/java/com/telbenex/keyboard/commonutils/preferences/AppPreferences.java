/*
 * Keeps the keyboard app's flags, counters, timestamps and strings in one KeyboardPrefs store,
 * each reached through named getters and setters that pair a key constant with a fixed fallback.
 * Callers reach it through the synchronized lazy singleton getInstance, whose constructor takes
 * KeyboardPrefs.getInstance() once and hands a one-time removal of obsolete entries to
 * StartupHelper. Some accessors build their key by appending a file name, a suffix or a position
 * index to a base constant, and a few generic methods accept raw keys from callers. Several
 * setters record a value only once, gated by hasValue or a zero test, and counters are raised by
 * reading the stored int and writing it back plus one.
 */
package com.telbenex.keyboard.commonutils.preferences;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.telbenex.keyboard.commonutils.StartupHelper;

/**
 * Provides access to the application's stored preferences.
 */
public final class AppPreferences {

    /**
     * Each key string is the name a value is saved under; a getter using a changed string no
     * longer reads what was stored under the old one, so these values must stay fixed once data
     * exists.
     */
    private static final String NEWS_THEME_IS_DAY_MODE_KEY = "key_boolean_news_theme_is_day_mode";

    private static final String FIRST_FETCH_HOT_NEWS_KEY = "key_first_fetch_hot_news";

    private static final String HAS_SHOW_HOT_NEWS_TIPS_KEY = "key_has_show_hot_news_tips";

    private static final String FIRST_ENTER_NEWS_DETAIL_KEY = "key_first_enter_news_detail";
    
    /**
     * These three public timer keys have no dedicated accessor here; being public, they can be
     * passed to the raw-key methods such as setLongValue and getLongValue.
     */
    public static final String DIYTHEME_MEMORY_REPORT_TIMER_KEY = "key_diytheme_memory_report_timer";

    public static final String HOMETHEME_MEMORY_REPORT_TIMER_KEY = "key_hometheme_memory_report_timer";

    public static final String KEYBOARD_MEMORY_REPORT_TIMER_KEY = "key_keyboard_memory_report_timer";

    /**
     * Used as a base: every earn-bar accessor except the text pair appends the int pos to it, so
     * pos 2 gives the stored name "key_has_show_earn_bar2".
     */
    private static final String HAS_SHOW_EARN_BAR_KEY = "key_has_show_earn_bar";
    
    private static final String ENTER_THEME_HOME_COUNT_KEY = "key_enter_theme_home_count";

    private static final String HAS_SHOW_VIP_THEME_TIPS_KEY = "key_has_show_vip_theme_tips";
    
    /**
     * Despite the "is_first" wording, this key holds a long timestamp, not a boolean;
     * isFirstLaunchInCurrentDay reads it and markLaunchInCurrentDay writes it.
     */
    private static final String IS_FIRST_LAUNCH_IN_CURRENT_DAY_KEY = "key_is_first_launch_in_current_day";
    
    private static final String CASH_SWITCH_KEY = "key_cash_switch";
    
    /**
     * Read with fallback true, so the T9 layout is reported until false is stored.
     */
    private static final String IS_T9_KEYBOARD_KEY = "key_is_t9_keyboard";
    
    /**
     * Read with KEYBOARD_VIEW_ID_DEFAULT as its fallback when nothing has been stored.
     */
    private static final String CURR_KEYBOARDVIEW_ID_KEY = "key_curr_keyboardview_id";

    /**
     * Paired with BROWSER_AD_PERFORM_COUNT_KEY; both read back 0 when unset.
     */
    private static final String BROWSER_AD_LAST_CLOSE_TIMESTAMP_KEY = "key_browser_ad_last_close_timestamp";

    private static final String BROWSER_AD_PERFORM_COUNT_KEY = "key_browser_ad_perform_count";
    
    /**
     * These three account strings are all read with an empty-string fallback, so an absent value
     * reads as "" rather than null.
     */
    private static final String PHONE_NUMBER_KEY = "key_phone_number";
    private static final String WECHAT_HEAD_URL_KEY = "key_wechat_head_url";
    private static final String WECHAT_ACCESS_TOKEN_KEY = "key_wechat_access_token";

    
    private static final String DIY_TIPS_SHOW_KEY = "key_diy_tips_show";
    
    private static final String AD_TT_REWARD_LOAD_TIMESTAMP_KEY = "key_ad_tt_reward_load_timestamp";
    
    private static final String AD_TT_FULLSCREEN_LOAD_TIMESTAMP_KEY = "key_ad_tt_fullscreen_load_timestamp";
    
    private static final String APP_BACK_TIME_KEY = "key_app_back_time";
    
    private static final String REMAIN_TIME_KEY = "key_remain_time";

    private static final String FIRST_SHOW_GUIDE_SETTING_KEY = "key_first_show_guide_setting";
    
    private static final String FIRST_INVOKE_SOFT_KEYBOARD_KEY = "key_first_invoke_soft_keyboard";
    
    private static final String SHOULD_SHOW_TOOLBAR_DIY_TIPS_KEY = "key_should_show_toolbar_diy_tips";
    
    private static final String SHOW_GUIDE_SHARE_BLUR_TIMES_KEY = "key_show_guide_share_blur_times";

    private static final String IS_REPORTED_2_OCPA_KEY = "key_is_reported_2_ocpa";
    
    /**
     * Both sign-coin keys get an index appended: index 3 gives "key_sign_coin3" here and
     * "key_sign_coin_value3" for the alternate key, so the two families stay apart because of the
     * "_value" part.
     */
    private static final String SIGN_COIN_KEY = "key_sign_coin";
    
    private static final String SIGN_COIN_KEY_ALT = "key_sign_coin_value";
    
    /**
     * Public so other code can compare against the id returned by getCurrKeyboardViewId when no id
     * was ever stored.
     */
    public static final int KEYBOARD_VIEW_ID_DEFAULT = 27;
    
    /**
     * Only getInstance reads or assigns this field, and it does so while holding the class lock.
     */
    private static AppPreferences instance = null;
    
    /**
     * Taken once in the constructor; every accessor in this class delegates to this same store.
     */
    private final KeyboardPrefs prefs;
    
    /**
     * Private so that the only way to obtain an instance is getInstance.
     */
    private AppPreferences() {
        prefs = KeyboardPrefs.getInstance();
        
        // Cleanup is not called inline; it is wrapped in a Runnable and handed to
        // StartupHelper.postDelayed with 3 and 3000L, so when it runs is decided there. A second
        // run is harmless because cleanupObsoleteKeys returns early once HAS_CLEANUP_KEY is
        // present.
        StartupHelper.postDelayed(3, new Runnable() {
            @Override
            public void run() {
                // The qualified AppPreferences.this names the outer instance captured by the
                // anonymous Runnable.
                AppPreferences.this.cleanupObsoleteKeys();
            }
        }, 3000L);
    }

    /**
     * Static synchronized locks on the class object, so two threads making the first call cannot
     * build two instances and schedule the cleanup twice.
     */
    public synchronized static AppPreferences getInstance() {
        if(instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }
    
    /**
     * Exposes the underlying store for keys or types not wrapped here; reads through it must
     * supply their own fallbacks.
     */
    public KeyboardPrefs getPrefs() {
        return prefs;
    }
    
    /**
     * Unlike most constants here this name has no "key_" prefix; the string is stored exactly as
     * written.
     */
    private static final String FIRST_LAUNCHER_REPORT_KEY = "first_launcher_report";
        
    /**
     * Fallback true, so this reports true until resetFirstLauncherReport stores false.
     */
    public boolean isFirstLauncherReport(){
        return prefs.getBoolean(FIRST_LAUNCHER_REPORT_KEY, true);
    }
    
    public void setBrowserAdLastCloseTimestamp(long value) {
        prefs.putLong(BROWSER_AD_LAST_CLOSE_TIMESTAMP_KEY, value);
    }
    
    /**
     * Returns 0 when no close time has been recorded.
     */
    public long getBrowserAdLastCloseTimestamp() {
        return prefs.getLong(BROWSER_AD_LAST_CLOSE_TIMESTAMP_KEY, 0);
    }
    
    /**
     * The argument is stored as the perform count whatever it counted at the caller.
     */
    public void setBrowserAdPerformCount(int adClickCount) {
        prefs.putInt(BROWSER_AD_PERFORM_COUNT_KEY, adClickCount);
    }
    
    public int getBrowserAdPerformCount() {
        return prefs.getInt(BROWSER_AD_PERFORM_COUNT_KEY, 0);
    }
    
    /**
     * One-way: the key is written only here and only ever with false.
     */
    public void resetFirstLauncherReport(){
        prefs.putBoolean(FIRST_LAUNCHER_REPORT_KEY, false);
    }

    /**
     * The defKey variants forward a second key to the three-argument KeyboardPrefs methods, and
     * how that key is used is decided there.
     */
    protected boolean readBoolean(String key, String defKey, boolean defValue) {
        return prefs.getBoolean(key, defKey, defValue);
    }

    /**
     * Only this write helper is public; the other read and write helpers are protected, and since
     * the class is final they are reachable only from the same package.
     */
    public void writeBoolean(String key, String defKey, boolean value) {
        prefs.putBoolean(key, defKey, value);
    }

    protected int readInt(String key, String defKey, int defValue) {
        return prefs.getInt(key, defKey, defValue);
    }

    protected void writeInt(String key, String defKey, int value) {
        prefs.putInt(key, defKey, value);
    }

    protected String readString(String key, String defKey, String defValue) {
        return prefs.getString(key, defKey, defValue);
    }

    protected void writeString(String key, String defKey, String value) {
        prefs.putString(key, defKey, value);
    }

    protected long readLong(String key, String defKey, long defValue) {
        return prefs.getLong(key, defKey, defValue);
    }

    protected void writeLong(String key, String defKey, long value) {
        prefs.putLong(key, defKey, value);
    }


    private static final String IS_FIRST_LAUNCH_KEY = "key_is_first_launch";

    /**
     * Fallback true, so a fresh install reads true until setFirstLaunch(false) is called.
     */
    public boolean isFirstLaunch() {
        return prefs.getBoolean(IS_FIRST_LAUNCH_KEY, true);
    }

    public void setFirstLaunch(boolean enable) {
        prefs.putBoolean(IS_FIRST_LAUNCH_KEY, enable);
    }

    public static final String IS_LOGINED_KEY = "key_is_logined";

    /**
     * Fallback false: a user counts as logged in only after setLogined(true) has been stored.
     */
    public boolean isLogined() {
        return prefs.getBoolean(IS_LOGINED_KEY, false);
    }

    public void setLogined(boolean enable) {
        prefs.putBoolean(IS_LOGINED_KEY, enable);
    }

    public static final String IS_WECHAT_AUTH_KEY = "key_is_wechat_auth";

    /**
     * Fallback false until setWechatAuth(true) is stored.
     */
    public boolean isWechatAuth() {
        return prefs.getBoolean(IS_WECHAT_AUTH_KEY, false); 
    }

    public void setWechatAuth(boolean isWechatAuth) {
        prefs.putBoolean(IS_WECHAT_AUTH_KEY, isWechatAuth);
    }
    
    /**
     * An absent token reads as "", so callers test for emptiness rather than null.
     */
    public String getWechatAccessToken() {
        return prefs.getString(WECHAT_ACCESS_TOKEN_KEY, "");
    }

    public void setWechatAccessToken(String token) {
        prefs.putString(WECHAT_ACCESS_TOKEN_KEY, token);
    }
    
    /**
     * Same "" fallback as the token getter.
     */
    public String getWechatHeadUrl() {
        return prefs.getString(WECHAT_HEAD_URL_KEY, "");
    }

    public void setWechatHeadUrl(String url) {
        prefs.putString(WECHAT_HEAD_URL_KEY, url);
    }
    
    /**
     * Same "" fallback as the other account strings.
     */
    public String getPhoneNumber() {
        return prefs.getString(PHONE_NUMBER_KEY, "");
    }
    
    public void setPhoneNumber(String phoneNumber) {
        prefs.putString(PHONE_NUMBER_KEY, phoneNumber);
    }

    /**
     * Public so other code can refer to the same stored name.
     */
    public static final String LOGINSDK_ACCESS_TOKEN_KEY = "key_loginsdk_accesstoken";

    /**
     * The fallback here is null, unlike the "" used by the other string getters in this class, so
     * callers must check for null.
     */
    public String getLoginSdkAccessToken() {
        return prefs.getString(LOGINSDK_ACCESS_TOKEN_KEY, (String)null);
    }

    public void setLoginSdkAccessToken(String accessToken) {
        prefs.putString(LOGINSDK_ACCESS_TOKEN_KEY, accessToken);
    }


    private static final String IS_FIRST_SETTHEME_KEY = "key_is_first_settheme";
    
    /**
     * Fallback true until setFirstSetTheme(false) is stored.
     */
    public boolean isFirstSetTheme() {
        return prefs.getBoolean(IS_FIRST_SETTHEME_KEY, true);
    }
    
    public void setFirstSetTheme(boolean isFirst) {
        prefs.putBoolean(IS_FIRST_SETTHEME_KEY, isFirst);
    }
    
    private static final String CURRENT_THEME_KEY = "key_current_theme";

    public void setCurrentTheme(String id) {
        prefs.putString(CURRENT_THEME_KEY, id);
    }

    /**
     * "" means no theme id has been stored.
     */
    public String getCurrentTheme() {
        return prefs.getString(CURRENT_THEME_KEY, "");
    }

    private static final String SHOW_THEME_ANIM_TIME_KEY = "key_show_theme_anim_time";

    /**
     * 0 when no animation time has been recorded.
     */
    public long getShowThemeAnimTime() {
        return prefs.getLong(SHOW_THEME_ANIM_TIME_KEY, 0);
    }

    public void setShowThemeAnimTime(long time) {
        prefs.putLong(SHOW_THEME_ANIM_TIME_KEY, time);
    }

    private static final String WELCOME_FIRST_OPEN_VERSION_KEY = "key_welcome_first_open_version";

    /**
     * Fallback 0, so any positive version code passed by a caller compares greater than an unset
     * value.
     */
    public int getWelcomeFirstOpenVersion() {
        return prefs.getInt(WELCOME_FIRST_OPEN_VERSION_KEY, 0);
    }

    public void setWelcomeFirstOpenVersion(int versionCode) {
        prefs.putInt(WELCOME_FIRST_OPEN_VERSION_KEY, versionCode);
    }

    private static final String SHOW_RATING_DIALOG_COUNT_KEY = "key_show_rating_dialog_count";

    /**
     * A count that starts at 0; the caller supplies the whole new value through the setter.
     */
    public int getShowRatingDialogCount() {
        return prefs.getInt(SHOW_RATING_DIALOG_COUNT_KEY, 0);
    }

    public void setShowRatingDialogCount(int count) {
        prefs.putInt(SHOW_RATING_DIALOG_COUNT_KEY, count);
    }

    private static final String RATING_TIME_KEY = "key_rating_time";

    public long getRatingTime() {
        return prefs.getLong(RATING_TIME_KEY, 0);
    }

    public void setRatingTime(long time) {
        prefs.putLong(RATING_TIME_KEY, time);
    }

    private static final String SHOW_INPUTVIEW_COUNT_KEY = "key_show_inputview_count";

    public int getShowInputViewCount() {
        return prefs.getInt(SHOW_INPUTVIEW_COUNT_KEY, 0);
    }

    /**
     * Reads the stored count and writes it back plus one: a stored 4 becomes 5, and with nothing
     * stored the fallback 0 gives 1. At Integer.MAX_VALUE the addition wraps to Integer.MIN_VALUE
     * under Java int arithmetic.
     */
    public void incrementShowInputViewCount() {
        int count = getShowInputViewCount();
        prefs.putInt(SHOW_INPUTVIEW_COUNT_KEY, count + 1);
    }

    private static final String KEYBOARD_HEIGHT_FRACTION_KEY = "key_keyboard_height_fraction";

    /**
     * Returns 1.0f when no fraction has been stored.
     */
    public float getKeyboardHeightFraction() {
        return prefs.getFloat(KEYBOARD_HEIGHT_FRACTION_KEY, 1.0f);
    }

    public void setKeyboardHeightFraction(float fraction) {
        prefs.putFloat(KEYBOARD_HEIGHT_FRACTION_KEY, fraction);
    }

    private static final String SHOW_TIPS_ANIMATION_KEY = "show_tips_animation";

    /**
     * Fallback false until setShowTipsAnimation(true) is stored.
     */
    public boolean isShowTipsAnimation() {
        return prefs.getBoolean(SHOW_TIPS_ANIMATION_KEY, false);
    }

    public void setShowTipsAnimation(boolean show) {
        prefs.putBoolean(SHOW_TIPS_ANIMATION_KEY, show);
    }

    private static final String NEW_THEME_LIST_FIRST_OPEN_KEY = "new_theme_list_first_open";

    /**
     * With nothing stored this returns the fixed string "0000-00-00", which callers can compare
     * against to tell that no value was saved.
     */
    public String getNewThemeListFirstOpen() {
        return prefs.getString(NEW_THEME_LIST_FIRST_OPEN_KEY, "0000-00-00");
    }

    public void setNewThemeListFirstOpen(String time) {
        prefs.putString(NEW_THEME_LIST_FIRST_OPEN_KEY, time);
    }

    private static final String SHOW_ROW0_KEY = "key_show_row0";

    /**
     * Fallback false.
     */
    public boolean isShowRow0() {
        return prefs.getBoolean(SHOW_ROW0_KEY, false);
    }

    public void setShowRow0(boolean show) {
        prefs.putBoolean(SHOW_ROW0_KEY, show);
    }

    private static final String FAST_SYMBOL_KEY = "key_fast_symbol";

    /**
     * Fallback true, so fast symbols are on until false is stored.
     */
    public boolean isFastSymbol() {
        return prefs.getBoolean(FAST_SYMBOL_KEY, true);
    }

    public void setFastSymbol(boolean fastSymbol) {
        prefs.putBoolean(FAST_SYMBOL_KEY, fastSymbol);
    }

    private static final String VERSION_CODE_KEY = "key_version_code";

    public void setVersionCode(int code) {
        prefs.putInt(VERSION_CODE_KEY, code);
    }

    /**
     * Returns 0 when no version code has been saved.
     */
    public int getVersionCode() {
        return prefs.getInt(VERSION_CODE_KEY, 0);
    }

    private static final String IS_FIRST_INSTALL_KEY = "key_is_first_install";

    public void setFirstInstall(boolean first) {
        prefs.putBoolean(IS_FIRST_INSTALL_KEY, first);
    }

    /**
     * Fallback true until setFirstInstall(false) is stored.
     */
    public boolean isFirstInstall() {
        return prefs.getBoolean(IS_FIRST_INSTALL_KEY, true);
    }

    private static final String SHOWED_TIPS_FOR_RENAME_KEY = "key_showed_tips_for_rename";

    public void setShowedTipsForRename(boolean show) {
        prefs.putBoolean(SHOWED_TIPS_FOR_RENAME_KEY, show);
    }

    /**
     * Fallback false.
     */
    public boolean isShowedTipsForRename() {
        return prefs.getBoolean(SHOWED_TIPS_FOR_RENAME_KEY, false);
    }

    private static final String SETTINGS_CHECK_LANGUAGE_KEY = "key_settings_check_language";

    public void setSettingsCheckLanguage(boolean check) {
        prefs.putBoolean(SETTINGS_CHECK_LANGUAGE_KEY, check);
    }

    /**
     * Fallback false.
     */
    public boolean isSettingsCheckLanguage() {
        return prefs.getBoolean(SETTINGS_CHECK_LANGUAGE_KEY, false);
    }

    private static final String CHECK_LANGUAGE_KEY = "key_check_language";

    public void setCheckLanguage(String language) {
        prefs.putString(CHECK_LANGUAGE_KEY, language);
    }

    /**
     * "" when no language has been stored.
     */
    public String getCheckLanguage() {
        return prefs.getString(CHECK_LANGUAGE_KEY, "");
    }

    private static final String FONT_SIZE_RATIO_KEY = "key_font_size_ratio";

    public void setFontSizeRatio(float ratio) {
        prefs.putFloat(FONT_SIZE_RATIO_KEY, ratio);
    }

    /**
     * Returns 1.0f when no ratio has been stored.
     */
    public float getFontSizeRatio() {
        return prefs.getFloat(FONT_SIZE_RATIO_KEY, 1.0f);
    }

    private static final String LAST_EDITINFO_PACKAGENAME_KEY = "key_last_editinfo_packagename";

    /**
     * "" when no package name has been recorded.
     */
    public String getLastEditInfoPackageName() {
        return prefs.getString(LAST_EDITINFO_PACKAGENAME_KEY, "");
    }

    public void setLastEditInfoPackageName(String packageName) {
        prefs.putString(LAST_EDITINFO_PACKAGENAME_KEY, packageName);
    }

    private static final String LAST_EDITINFO_TEXT_KEY = "key_last_editinfo_text";

    /**
     * "" when no text has been recorded.
     */
    public String getLastEditInfoText() {
        return prefs.getString(LAST_EDITINFO_TEXT_KEY, "");
    }

    public void setLastEditInfoText(String text) {
        prefs.putString(LAST_EDITINFO_TEXT_KEY, text);
    }

    private static final String FIRST_DEEP_LINK_KEY = "key_first_deep_link";

    /**
     * Fallback true until setFirstDeepLink(false) is stored.
     */
    public boolean isFirstDeepLink() {
        return prefs.getBoolean(FIRST_DEEP_LINK_KEY, true);
    }

    public void setFirstDeepLink(boolean first) {
        prefs.putBoolean(FIRST_DEEP_LINK_KEY, first);
    }

    private final static String DELETE_SHORTCUT_FLAG_KEY = "key_delete_shortcut_flag";

    public void setDeleteShortcutFlag(boolean flag) {
        prefs.putBoolean(DELETE_SHORTCUT_FLAG_KEY, flag);
    }

    /**
     * Fallback false.
     */
    public boolean isDeleteShortcutFlag() {
        return prefs.getBoolean(DELETE_SHORTCUT_FLAG_KEY, false);
    }

    /**
     * The trailing "_1" is part of the stored name, so a marker saved under the same name without
     * it is not seen.
     */
    private final static String CHECKED_CURRENT_THEME_KEY = "key_checked_current_theme_1";
    
    /**
     * Reads false until markCheckedCurrentTheme has run.
     */
    public boolean isCheckedCurrentTheme() {
        return prefs.getBoolean(CHECKED_CURRENT_THEME_KEY, false);
    }
    
    /**
     * Writes only true; this class has no method that stores false under this key.
     */
    public void markCheckedCurrentTheme() {
        prefs.putBoolean(CHECKED_CURRENT_THEME_KEY, true);
    }
    
    private static final String LOAD_NEW_THEME_TIME_KEY = "key_load_new_theme_time";

    public void setLoadNewThemeTime(long time) {
        prefs.putLong(LOAD_NEW_THEME_TIME_KEY, time);
    }

    /**
     * Returns 0 when no load time has been recorded.
     */
    public long getLoadNewThemeTime() {
        return prefs.getLong(LOAD_NEW_THEME_TIME_KEY, 0);
    }

    private static final String FIRST_OPEN_TYPING_KEY = "key_first_open_typing";

    public void setFirstOpenTyping(boolean isFirstOpenTyping) {
        prefs.putBoolean(FIRST_OPEN_TYPING_KEY, isFirstOpenTyping);
    }

    /**
     * Fallback true until setFirstOpenTyping(false) is stored.
     */
    public boolean isFirstOpenTyping() {
        return prefs.getBoolean(FIRST_OPEN_TYPING_KEY, true);
    }

    private static final String HAS_REPORT_SPEECH_INFO_KEY = "has_report_speech_info";

    /**
     * Reads false until markReportedSpeechInfo has stored true.
     */
    public boolean hasReportedSpeechInfo() {
        return prefs.getBoolean(HAS_REPORT_SPEECH_INFO_KEY, false);
    }

    public void markReportedSpeechInfo() {
        prefs.putBoolean(HAS_REPORT_SPEECH_INFO_KEY, true);
    }

    private static final String SYNC_LAST_TIME_KEY = "key_sync_last_time";

    /**
     * The file name is appended with no separator, so "words.db" is saved under
     * "key_sync_last_timewords.db" and each file keeps its own time; a null name becomes
     * "key_sync_last_timenull" by Java string concatenation.
     */
    public void setSyncLastTime(String dbFileName, long currentTime) {
        prefs.putLong(SYNC_LAST_TIME_KEY + dbFileName, currentTime);
    }

    /**
     * Fallback -1 tells a file that was never synced apart from one synced at time 0.
     */
    public long getSyncLastTime(String dbFileName) {
        return prefs.getLong(SYNC_LAST_TIME_KEY + dbFileName, -1);
    }

    private static final String LEARN_LAST_TIME_KEY = "key_learn_last_time";

    /**
     * Same per-file scheme as the sync time, with LEARN_LAST_TIME_KEY as the base.
     */
    public void setLearnLastTime(String dbFileName, long currentTime) {
        prefs.putLong(LEARN_LAST_TIME_KEY + dbFileName, currentTime);
    }

    /**
     * Fallback -1 when this file has no recorded learn time.
     */
    public long getLearnLastTime(String dbFileName) {
        return prefs.getLong(LEARN_LAST_TIME_KEY + dbFileName, -1);
    }

    private static final String SMART_REPLY_TIPS_TIME_KEY = "key_smart_reply_tips_time";

    /**
     * Returns 0 when no tips time has been recorded.
     */
    public long getSmartReplyTipsTime() {
        return prefs.getLong(SMART_REPLY_TIPS_TIME_KEY, 0);
    }

    public void setSmartReplyTipsTime(long time) {
        prefs.putLong(SMART_REPLY_TIPS_TIME_KEY, time);
    }

    private static final String SMART_REPLY_TIPS_COUNT_KEY = "key_smart_reply_tips_count";

    /**
     * Total tips count, fallback 0; the daily count has its own key below.
     */
    public int getSmartReplyTipsCount() {
        return prefs.getInt(SMART_REPLY_TIPS_COUNT_KEY, 0);
    }

    public void setSmartReplyTipsCount(int count) {
        prefs.putInt(SMART_REPLY_TIPS_COUNT_KEY, count);
    }

    private static final String SMART_REPLY_TIPS_COUNT_DAY_KEY = "key_smart_reply_tips_count_day";

    /**
     * Fallback 0; the setter stores whatever count the caller computed.
     */
    public int getSmartReplyTipsCountDay() {
        return prefs.getInt(SMART_REPLY_TIPS_COUNT_DAY_KEY, 0);
    }

    public void setSmartReplyTipsCountDay(int count) {
        prefs.putInt(SMART_REPLY_TIPS_COUNT_DAY_KEY, count);
    }

    private static final String ACCESSIBILITY_ENABLED_KEY = "key_accessibility_enabled";

    /**
     * Reads false until markAccessibilityEnabled has run.
     */
    public boolean isAccessibilityEnabled() {
        return prefs.getBoolean(ACCESSIBILITY_ENABLED_KEY, false);
    }

    /**
     * Writes only true; nothing in this class stores false under this key.
     */
    public void markAccessibilityEnabled() {
        prefs.putBoolean(ACCESSIBILITY_ENABLED_KEY, true);
    }

    private static final String FIVE_STAR_STAR_TIME_KEY = "key_five_star_star_time";

    public void setFiveStarStarTime(long time) {
        prefs.putLong(FIVE_STAR_STAR_TIME_KEY, time);
    }

    /**
     * Fallback -1 tells "never recorded" apart from a stored time of 0.
     */
    public long getFiveStarStarTime() {
        return prefs.getLong(FIVE_STAR_STAR_TIME_KEY, -1);
    }

    private static final String RATING_DIALOG_SHOW_TIME_KEY = "key_rating_dialog_show_time";

    public void setRatingDialogShowTime(long time) {
        prefs.putLong(RATING_DIALOG_SHOW_TIME_KEY, time);
    }

    /**
     * Fallback -1 when the dialog show time was never recorded.
     */
    public long getRatingDialogShowTime() {
        return prefs.getLong(RATING_DIALOG_SHOW_TIME_KEY, -1);
    }

    private static final String FIVE_STAR_RATING_DIALOG_SHOW_TIME_KEY = "key_five_star_rating_dialog_show_time";

    public void setFiveStarRatingDialogShowTime(long time) {
        prefs.putLong(FIVE_STAR_RATING_DIALOG_SHOW_TIME_KEY, time);
    }

    /**
     * Fallback -1 when this dialog's show time was never recorded.
     */
    public long getFiveStarRatingDialogShowTime() {
        return prefs.getLong(FIVE_STAR_RATING_DIALOG_SHOW_TIME_KEY, -1);
    }

    private static final String RATING_DIALOG_HAS_SHOW_KEY = "key_rating_dialog_has_show";

    public void setRatingDialogHasShow(boolean value) {
        prefs.putBoolean(RATING_DIALOG_HAS_SHOW_KEY, value);
    }

    /**
     * Fallback false.
     */
    public boolean isRatingDialogHasShow() {
        return prefs.getBoolean(RATING_DIALOG_HAS_SHOW_KEY, false);
    }

    private static final String BADGE_TIPS_COUNT_KEY = "key_badge_tips_count";

    /**
     * Fallback 0.
     */
    public int getBadgeTipsCount() {
        return prefs.getInt(BADGE_TIPS_COUNT_KEY, 0);
    }

    public void setBadgeTipsCount(int count) {
        prefs.putInt(BADGE_TIPS_COUNT_KEY, count);
    }
    
    /**
     * Stores under the caller's raw key with no prefix or suffix added.
     */
    public void putString(String key, String value) {
        prefs.putString(key, value);
    }
    
    /**
     * Reads the caller's raw key with fallback "".
     */
    public String getStringValue(String key) {
        return prefs.getString(key, "");
    }
    

    /**
     * Appends "changed" with no separator, so key "theme" is stored as "themechanged".
     */
    public void setChangedFlag(String key, boolean isChanged) {
        prefs.putBoolean(key+"changed", isChanged);
    }
    
    /**
     * Fallback false for keys that were never flagged.
     */
    public boolean isChangedFlag(String key) {
        return prefs.getBoolean(key+"changed", false);
    }

    private static final String LANGUAGE_LAYOUT_NAME_KEY = "key_language_layout_name";

    /**
     * Compares the given code with the stored one, fallback 0: stored 3 with versionCode 4 gives
     * true, versionCode 3 gives false; with nothing stored, any positive code gives true and 0
     * gives false.
     */
    public boolean hasNewerLanguageLayout(int versionCode) {
        int oldVersionCode = prefs.getInt(LANGUAGE_LAYOUT_NAME_KEY, 0);
        return versionCode > oldVersionCode;
    }

    /**
     * Despite the name, stores an int version code that hasNewerLanguageLayout compares against.
     */
    public void setLanguageLayoutName(int versionCode) {
        prefs.putInt(LANGUAGE_LAYOUT_NAME_KEY, versionCode);
    }

    private static final String LAYOUT_NAME_KEYBOARD_KEY = "key_layout_name_keyboard";

    /**
     * Same comparison as hasNewerLanguageLayout, with its own key.
     */
    public boolean hasNewerKeyboardLayout(int versionCode) {
        int oldVersionCode = prefs.getInt(LAYOUT_NAME_KEYBOARD_KEY, 0);
        return versionCode > oldVersionCode;
    }

    /**
     * Stores the int version code that hasNewerKeyboardLayout compares against.
     */
    public void setLayoutNameKeyboard(int versionCode) {
        prefs.putInt(LAYOUT_NAME_KEYBOARD_KEY, versionCode);
    }

    private static final String SHOW_SWITCH_LANGUAGE_GUIDE_KEY = "key_show_switch_language_guide";

    public boolean isShowSwitchLanguageGuide() {
        // Fallback true, so the guide is shown until false is stored.
        return prefs.getBoolean(SHOW_SWITCH_LANGUAGE_GUIDE_KEY, true);
    }

    public void setShowSwitchLanguageGuide(boolean show) {
        prefs.putBoolean(SHOW_SWITCH_LANGUAGE_GUIDE_KEY, show);
    }

    /**
     * Raw-key long pair; reading an unset key gives 0.
     */
    public void setLongValue(String key, long value) {
        prefs.putLong(key, value);
    }
    
    public long getLongValue(String key){
        return prefs.getLong(key, 0);
    }

    /**
     * The trailing "_2" is part of the stored name.
     */
    private static final String WEEKLY_LAST_UPDATE_TIME_KEY = "key_weekly_last_update_time_2";

    public long getWeeklyLastUpdateTime() {
        return prefs.getLong(WEEKLY_LAST_UPDATE_TIME_KEY, 0);
    }

    public void setWeeklyLastUpdateTime(long time) {
        prefs.putLong(WEEKLY_LAST_UPDATE_TIME_KEY, time);
    }

    private static final String EMOJI_DATABASE_VERSION_KEY = "key_emoji_database_version";
    
    /**
     * Stores whatever version the caller passes.
     */
    public void setEmojiDatabaseVersion(int emojiDatabaseVersion) {
        prefs.putInt(EMOJI_DATABASE_VERSION_KEY, emojiDatabaseVersion);
    }
    
    /**
     * Fallback -1, so any stored version, 0 included, differs from "never set".
     */
    public int getEmojiDatabaseVersion() {
        return prefs.getInt(EMOJI_DATABASE_VERSION_KEY, -1);
    }
    
    /**
     * Marker whose mere presence makes cleanupObsoleteKeys return without removing anything.
     */
    private static final String HAS_CLEANUP_KEY = "key_has_cleanup";
    
    private void cleanupObsoleteKeys() {
        // The array is built on every call, including calls that return early at the marker check;
        // each name is matched as a literal string.
        String[] keys = {
                "key_show_rating_dialog_time",
                "key_five_star_dialog_shown", "key_first_count_theme", "key_theme_count", "key_showed_keyboard_tips",
                "key_is_cover", "key_set_wallpaper_count", "key_fav_wallpaper_count", "key_show_rate_count",
                "key_last_ver_code", "key_last_ver_code_for_gif", "migrate_data_finished", "report_gcm_device_info_time",
                "mcc", "version_change", "key_has_show_theme_anim", "stars_score_show", "udpate_ver_info",
                "key_launcher_last_schedule_update_time_%d", "key_welcome_first_open_for_gif_version",
                "key_support_old_default_theme", "key_showed_language_tips",
                "key_show_bubbleview_time", "key_first_open_3d_keyboard", "key_show_reddot_theme_icon_time",
                "key_notification_service_start_time", "key_new_user_for_close_gesture_typing", "key_diy_tips_time",
                "key_new_user_of_theme_guide", "key_is_show_diy_entry", "key_has_dict"
        };

        // Checks presence of the marker, not its value.
        if (prefs.hasValue(HAS_CLEANUP_KEY)) {
            return;
        }

        // One editor is reused; each remove is applied inside the loop and the marker is put last,
        // so an interrupted run leaves no marker and the next run repeats the removals, which do
        // nothing for names already gone.
        SharedPreferences.Editor editor = prefs.getEditor();
        for (String key : keys) {
            // Each name gets "default_" prepended, so "mcc" removes the entry "default_mcc".
            editor.remove("default_"+key).apply();
        }
        // Written after all removals so that its presence implies the loop finished.
        editor.putBoolean(HAS_CLEANUP_KEY, true).apply();
    }

    private static final String WEEKLY_TIMER_TIME_KEY = "key_weekly_timer_time_2";
    
    /**
     * Returns 0 when no timer time has been stored.
     */
    public long getWeeklyTimerTime(){
        return prefs.getLong(WEEKLY_TIMER_TIME_KEY, 0);
    }
    
    public void setWeeklyTimerTime(long time){
        prefs.putLong(WEEKLY_TIMER_TIME_KEY, time);
    }

    private static final String WEEKLY_STAR_VISIBLE_KEY = "key_weekly_star_visible_2";

    /**
     * Fallback false.
     */
    public boolean isWeeklyStarVisible() {
        return prefs.getBoolean(WEEKLY_STAR_VISIBLE_KEY, false);
    }

    public void setWeeklyStarVisible(boolean visible) {
        prefs.putBoolean(WEEKLY_STAR_VISIBLE_KEY, visible);
    }

    private static final String IS_USED_DEFAULT_THEME_KEY = "key_is_used_default_theme";

    public void setUsedDefaultTheme(boolean isUsedDefaultTheme) {
        prefs.putBoolean(IS_USED_DEFAULT_THEME_KEY, isUsedDefaultTheme);
    }
    
    /**
     * Fallback false.
     */
    public boolean isUsedDefaultTheme() {
        return prefs.getBoolean(IS_USED_DEFAULT_THEME_KEY, false);
    }
    
    private static final String SHOW_3D_TIMES_KEY = "key_show_3d_times";
    
    /**
     * Read-then-write like the other counters: a stored 2 becomes 3, and unset becomes 1.
     */
    public void incrementShow3dTimes(){
        int currentCount = getShow3dTimes();
        prefs.putInt(SHOW_3D_TIMES_KEY, currentCount + 1);
    }
    
    public int getShow3dTimes(){
        return prefs.getInt(SHOW_3D_TIMES_KEY, 0);
    }

    private static final String CLICK_3D_THEME_KEY = "key_click_3d_theme";

    /**
     * Writes only true; there is no method here that clears it.
     */
    public void markClick3dTheme() {
        prefs.putBoolean(CLICK_3D_THEME_KEY, true);
    }

    public boolean isClick3dTheme() {
        return prefs.getBoolean(CLICK_3D_THEME_KEY, false);
    }
    
    private static final String IS_FROM_SETUP_WIZARD_KEY = "key_is_from_setup_wizard";
    
    /**
     * Reads false until markFromSetupWizard has run.
     */
    public boolean isFromSetupWizard(){
        return prefs.getBoolean(IS_FROM_SETUP_WIZARD_KEY, false);
    }
    
    public void markFromSetupWizard(){
        prefs.putBoolean(IS_FROM_SETUP_WIZARD_KEY, true);
    }

    private static final String WEEKLY_OVER_24_TIMER_KEY = "key_weekly_over_24_timer";

    /**
     * Returns 0 when unset.
     */
    public long getWeeklyOver24Timer() {
        return prefs.getLong(WEEKLY_OVER_24_TIMER_KEY, 0);
    }

    public void setWeeklyOver24Timer(long time) {
        prefs.putLong(WEEKLY_OVER_24_TIMER_KEY, time);
    }

    private static final String SMART_REPLY_NEW_USER_KEY = "key_smart_reply_new_user";

    /**
     * Fallback true until setSmartReplyNewUser(false) is stored.
     */
    public boolean isSmartReplyNewUser() {
        return prefs.getBoolean(SMART_REPLY_NEW_USER_KEY, true);
    }

    public void setSmartReplyNewUser(boolean newUser) {
        prefs.putBoolean(SMART_REPLY_NEW_USER_KEY, newUser);
    }
    
    private static final String CURRENT_THEME_SHOW_TIMES_KEY = "key_current_theme_show_times";
    
    /**
     * Stores the JSON text as given; nothing here parses or checks it.
     */
    public void setCurrentThemeShowTimes(String json) {
        prefs.putString(CURRENT_THEME_SHOW_TIMES_KEY, json);
    }
    
    /**
     * "" when nothing is stored, which is not valid JSON, so parsers at the call site see an empty
     * string.
     */
    public String getCurrentThemeShowTimes() {
        return prefs.getString(CURRENT_THEME_SHOW_TIMES_KEY, "");
    }

    /**
     * Appends "_times", so key "banner" reads "banner_times", fallback 0.
     */
    public int getTimesFor(String key) {
        return prefs.getInt(key+"_times", 0);
    }
    
    public void setTimesFor(String key, int currentTimes) {
        prefs.putInt(key+"_times", currentTimes);
    }
    
    /**
     * Appends "_stamp", so key "banner" reads "banner_stamp", fallback 0.
     */
    public long getStampFor(String key) {
        return prefs.getLong(key+"_stamp", 0);
    }
    
    public void setStampFor(String key, long currentTime) {
        prefs.putLong(key+"_stamp", currentTime);
    }

    private static final String MINE_RED_DOT_CLICKED_KEY = "key_mine_red_dot_clicked";

    public void setMineRedDotClicked(boolean clicked) {
        prefs.putBoolean(MINE_RED_DOT_CLICKED_KEY, clicked);
    }

    /**
     * Fallback false.
     */
    public boolean isMineRedDotClicked() {
        return prefs.getBoolean(MINE_RED_DOT_CLICKED_KEY, false);
    }

    private static final String START_TIME_REPORT_KEY = "key_start_time_report";

    public void setStartTimeReport(long start_time) {
        prefs.putLong(START_TIME_REPORT_KEY, start_time);
    }

    /**
     * Returns 0 when no start time has been recorded.
     */
    public long getStartTimeReport() {
        return prefs.getLong(START_TIME_REPORT_KEY, 0);
    }

    private static final String SHOW_DIRECTION_RED_DOT_KEY = "key_show_direction_red_dot";

    public void setShowDirectionRedDot(boolean isShow) {
        prefs.putBoolean(SHOW_DIRECTION_RED_DOT_KEY, isShow);
    }

    /**
     * Fallback true, so the red dot shows until false is stored.
     */
    public boolean isShowDirectionRedDot() {
        return prefs.getBoolean(SHOW_DIRECTION_RED_DOT_KEY, true);
    }

    private static final String SHOW_CHOOSEKEYBOARD_RED_DOT_KEY = "key_show_choosekeyboard_red_dot";

    public void setShowChooseKeyboardRedDot(boolean isShow) {
        prefs.putBoolean(SHOW_CHOOSEKEYBOARD_RED_DOT_KEY, isShow);
    }

    /**
     * Fallback true, same as the direction red dot.
     */
    public boolean isShowChooseKeyboardRedDot() {
        return prefs.getBoolean(SHOW_CHOOSEKEYBOARD_RED_DOT_KEY, true);
    }

    private static final String IS_ENABLE_TEST_BANNER_AD_KEY = "key_is_enable_test_banner_ad";

    /**
     * Writes only true; no method here resets it.
     */
    public void markTestBannerAdEnabled() {
        prefs.putBoolean(IS_ENABLE_TEST_BANNER_AD_KEY, true);
    }

    public boolean isTestBannerAdEnabled() {
        return prefs.getBoolean(IS_ENABLE_TEST_BANNER_AD_KEY, false);
    }

    private static final String SMART_REPLY_DLG_SHOW_TIME_KEY = "key_smart_reply_dlg_show_time";

    /**
     * Returns 0 when the dialog was never shown.
     */
    public long getSmartReplyDlgShowTime() {
        return prefs.getLong(SMART_REPLY_DLG_SHOW_TIME_KEY, 0);
    }

    public void setSmartReplyDlgShowTime(long showTime) {
        prefs.putLong(SMART_REPLY_DLG_SHOW_TIME_KEY, showTime);
    }

    private static final String SMART_REPLY_DLG_SHOW_COUNT_KEY = "key_smart_reply_dlg_show_count";

    public int getSmartReplyDlgShowCount() {
        return prefs.getInt(SMART_REPLY_DLG_SHOW_COUNT_KEY, 0);
    }

    /**
     * Adds one to the stored count; unset starts from 0, so the first call stores 1.
     */
    public void incrementSmartReplyDlgShowCount() {
        int count = getSmartReplyDlgShowCount();
        prefs.putInt(SMART_REPLY_DLG_SHOW_COUNT_KEY, count + 1);
    }

    private static final String SMART_REPLY_TIPS_COUNT_WITH_CLOSE_KEY = "key_smart_reply_tips_count_with_close";

    public int getSmartReplyTipsCountWithClose() {
        return prefs.getInt(SMART_REPLY_TIPS_COUNT_WITH_CLOSE_KEY, 0);
    }

    /**
     * Same read-then-write increment with its own key.
     */
    public void incrementSmartReplyTipsCountWithClose() {
        int count = getSmartReplyTipsCountWithClose();
        prefs.putInt(SMART_REPLY_TIPS_COUNT_WITH_CLOSE_KEY, count + 1);
    }


    private static final String SMART_REPLY_TIPS_CNT_AUTO_DISAPPEAR_KEY = "key_smart_reply_tips_cnt_auto_disappear";

    public int getSmartReplyTipsCntAutoDisappear() {
        return prefs.getInt(SMART_REPLY_TIPS_CNT_AUTO_DISAPPEAR_KEY, 0);
    }

    /**
     * Same read-then-write increment with its own key.
     */
    public void incrementSmartReplyTipsCntAutoDisappear() {
        int count = getSmartReplyTipsCntAutoDisappear();
        prefs.putInt(SMART_REPLY_TIPS_CNT_AUTO_DISAPPEAR_KEY, count + 1);
    }

    /**
     * Uses the key declared at the top of the class; fallback false.
     */
    public boolean isNewsThemeDayMode() {
        return prefs.getBoolean(NEWS_THEME_IS_DAY_MODE_KEY, false);
    }

    public void setNewsThemeDayMode(boolean isDayMode) {
        prefs.putBoolean(NEWS_THEME_IS_DAY_MODE_KEY, isDayMode);
    }

    private static final String CLOSE_BANNER_AD_TIME_KEY = "key_close_banner_ad_time";

    public void setCloseBannerAdTime(long time) {
        prefs.putLong(CLOSE_BANNER_AD_TIME_KEY, time);
    }

    /**
     * Returns 0 when no close time was recorded.
     */
    public long getCloseBannerAdTime() {
        return prefs.getLong(CLOSE_BANNER_AD_TIME_KEY, 0);
    }

    /**
     * Fallback true until setFirstFetchHotNews(false) is stored.
     */
    public boolean isFirstFetchHotNews() {
        return prefs.getBoolean(FIRST_FETCH_HOT_NEWS_KEY, true);
    }

    public void setFirstFetchHotNews(boolean first) {
        prefs.putBoolean(FIRST_FETCH_HOT_NEWS_KEY, first);
    }

    /**
     * Fallback false.
     */
    public boolean hasShownHotNewsTips() {
        return prefs.getBoolean(HAS_SHOW_HOT_NEWS_TIPS_KEY, false);
    }

    public void setHasShownHotNewsTips(boolean show) {
        prefs.putBoolean(HAS_SHOW_HOT_NEWS_TIPS_KEY, show);
    }

    /**
     * Fallback true until false is stored.
     */
    public boolean isFirstEnterNewsDetail() {
        return prefs.getBoolean(FIRST_ENTER_NEWS_DETAIL_KEY, true);
    }

    public void setFirstEnterNewsDetail(boolean isFirst) {
        prefs.putBoolean(FIRST_ENTER_NEWS_DETAIL_KEY, isFirst);
    }

    private static final String SEARCH_PANEL_ARROW_UP_TIP_SHOW_KEY = "key_search_panel_arrow_up_tip_show";

    /**
     * Fallback true until false is stored.
     */
    public boolean isSearchPanelArrowUpTipShow() {
        return prefs.getBoolean(SEARCH_PANEL_ARROW_UP_TIP_SHOW_KEY, true);
    }

    public void setSearchPanelArrowUpTipShow(boolean isShow) {
        prefs.putBoolean(SEARCH_PANEL_ARROW_UP_TIP_SHOW_KEY, isShow);
    }

    /**
     * Static, so it can be called without obtaining the instance; the work is done by
     * KeyboardPrefs.flushAsync.
     */
    public static void releaseStore() {
        KeyboardPrefs.flushAsync();
    }

    private static final String LAST_LOTTERY_RECOMMEND_THEME_KEY = "key_last_lottery_recommend_theme";

    public void setLastLotteryRecommendTheme(long time){
        prefs.putLong(LAST_LOTTERY_RECOMMEND_THEME_KEY, time);
    }

    public long getLastLotteryRecommendTheme(){
        // Returns 0 when unset.
        return prefs.getLong(LAST_LOTTERY_RECOMMEND_THEME_KEY, 0);
    }

    private static final String LAST_LOTTERY_ANIMATOR_TIME_KEY = "key_last_lottery_animator_time";

    public void setLastLotteryAnimatorTime(long time){
        prefs.putLong(LAST_LOTTERY_ANIMATOR_TIME_KEY, time);
    }

    public long getLastLotteryAnimatorTime(){
        return prefs.getLong(LAST_LOTTERY_ANIMATOR_TIME_KEY, 0);
    }

    private static final String RECOMMEND_THEME_TIMES_KEY = "key_recommend_theme_times";

    /**
     * The pre-increment means the new value is stored: a stored 2 becomes 3.
     */
    public void incrementRecommendThemeTimes(){
        int lotteryTimes = getRecommendThemeTimes();
        prefs.putInt(RECOMMEND_THEME_TIMES_KEY, ++lotteryTimes);
    }

    public int getRecommendThemeTimes(){
        return prefs.getInt(RECOMMEND_THEME_TIMES_KEY, 0);
    }
    
    private static final String LAST_KB_RECOMMEND_THEME_KEY = "key_last_kb_recommend_theme";
    
    public void setLastKbRecommendTheme(long time){
        prefs.putLong(LAST_KB_RECOMMEND_THEME_KEY, time);
    }

    public long getLastKbRecommendTheme(){
        // Returns 0 when unset.
        return prefs.getLong(LAST_KB_RECOMMEND_THEME_KEY, 0);
    }

    private static final String MAIN_PROCESS_LOAD_TASK_LIST_TIME_KEY = "key_main_process_load_task_list_time";
    
    public void setMainProcessLoadTaskListTime(long taskListTime) {
        prefs.putLong(MAIN_PROCESS_LOAD_TASK_LIST_TIME_KEY, taskListTime);
    }
    
    public long getMainProcessLoadTaskListTime() {
        // Returns 0 when unset.
        return prefs.getLong(MAIN_PROCESS_LOAD_TASK_LIST_TIME_KEY, 0);
    }

    private static final String EWG_SHOWTIME_KEY = "key_ewg_showtime";
    /**
     * Fallback -1L tells "never shown" apart from any real time.
     */
    public long getEwgShowTime() {
        return prefs.getLong(EWG_SHOWTIME_KEY, -1L);
    }
    /**
     * Stores the current wall-clock time itself instead of taking a value from the caller.
     */
    public void markEwgShowTime() {
        prefs.putLong(EWG_SHOWTIME_KEY, System.currentTimeMillis());
    }

    private static final String EWGP_SHOWDAY_KEY = "key_ewgp_showday";
    /**
     * Fallback -1 when no day was stored.
     */
    public int getEwgpShowDay() {
        return prefs.getInt(EWGP_SHOWDAY_KEY, -1);
    }
    public void setEwgpShowDay(int ewgpShowDay) {
        prefs.putInt(EWGP_SHOWDAY_KEY, ewgpShowDay);
    }

    private static final String WITHDRAW_CONFIG_KEY = "key_withdraw_config";
    /**
     * Returned as a String; with nothing stored the fallback is the string "5", which callers must
     * parse themselves.
     */
    public String getWithdrawConfig() {
        return prefs.getString(WITHDRAW_CONFIG_KEY, "5");
    }
    public void setWithdrawConfig(String withdrawConfig) {
        prefs.putString(WITHDRAW_CONFIG_KEY, withdrawConfig);
    }

    private static final String DEFAULT_SEARCH_BROWSER_KEY = "key_default_search_browser";
    /**
     * Fallback -1 when no index has been chosen.
     */
    public int getDefaultSearchBrowser() {
        return prefs.getInt(DEFAULT_SEARCH_BROWSER_KEY, -1);
    }
    public void setDefaultSearchBrowser(int index) {
        prefs.putInt(DEFAULT_SEARCH_BROWSER_KEY, index);
    }

    private static final String CLOSE_LIVE_ME_COUNT_KEY = "key_close_live_me_count";
    /**
     * Fallback 0.
     */
    public int getCloseLiveMeCount() {
        return prefs.getInt(CLOSE_LIVE_ME_COUNT_KEY, 0);
    }
    public void setCloseLiveMeCount(int count) {
        prefs.putInt(CLOSE_LIVE_ME_COUNT_KEY, count);
    }

    private static final String DISMISS_FLOATBALL_TIME_KEY = "key_dismiss_floatball_time";
    public long getDismissFloatballTime() {
        return prefs.getLong(DISMISS_FLOATBALL_TIME_KEY, 0);
    }
    /**
     * Stores the current wall-clock time; the getter returns 0 until this has run.
     */
    public void markDismissFloatballTime() {
        prefs.putLong(DISMISS_FLOATBALL_TIME_KEY, System.currentTimeMillis());
    }

    private static final String POPUP_INTERVAL_TIME_KEY = "key_popup_interval_time";
    public void setPopupIntervalTime(long popupIntervalTime) {
        prefs.putLong(POPUP_INTERVAL_TIME_KEY, popupIntervalTime);
    }
    /**
     * Returns 0 when no interval was stored.
     */
    public long getPopupIntervalTime() {
        return prefs.getLong(POPUP_INTERVAL_TIME_KEY, 0);
    }

    private static final String POPUP_COUNT_KEY = "key_popup_count";
    /**
     * The position is appended with no separator: pos 3 is stored under "key_popup_count3".
     */
    public void setPopupCount(int pos, int count) {
        prefs.putInt(POPUP_COUNT_KEY + pos, count);
    }
    public int getPopupCount(int pos) {
        return prefs.getInt(POPUP_COUNT_KEY + pos, 0);
    }

    private static final String BONUS_VIEW_SHOW_COUNT_KEY = "key_bonus_view_show_count";
    /**
     * Reads through getBonusViewShowCount and writes that value plus one, so unset becomes 1.
     */
    public void incrementBonusViewShowCount() {
        prefs.putInt(BONUS_VIEW_SHOW_COUNT_KEY, getBonusViewShowCount() + 1);
    }

    public int getBonusViewShowCount() {
        return prefs.getInt(BONUS_VIEW_SHOW_COUNT_KEY, 0);
    }

    private static final String TOOLBAR_TASK_ICON_SHOW_TIME_KEY = "key_toolbar_task_icon_show_time";
    public void setToolbarTaskIconShowTime(long time) {
        // Write-once: the store happens only while the saved value (fallback 0) is still 0. First
        // call with 1000 stores it and a later 2000 is ignored; a call with 0 stores 0 and leaves
        // the slot open.
        if (getToolbarTaskIconShowTime() == 0) {
            prefs.putLong(TOOLBAR_TASK_ICON_SHOW_TIME_KEY, time);
        }
    }

    public long getToolbarTaskIconShowTime() {
        return prefs.getLong(TOOLBAR_TASK_ICON_SHOW_TIME_KEY, 0);
    }

    private static final String NOTIFICATION_COUNT_KEY = "key_notification_count";
    /**
     * Per-position count, e.g. pos 1 under "key_notification_count1".
     */
    public void setNotificationCount(int pos, int count) {
        prefs.putInt(NOTIFICATION_COUNT_KEY + pos, count);
    }
    public int getNotificationCount(int pos) {
        return prefs.getInt(NOTIFICATION_COUNT_KEY + pos, 0);
    }

    private static final String NOTIFICATION_TIME_KEY = "key_notification_time";
    /**
     * Per-position time under NOTIFICATION_TIME_KEY plus pos, read back as 0 when unset.
     */
    public void setNotificationTime(int pos, long time) {
        prefs.putLong(NOTIFICATION_TIME_KEY + pos, time);
    }
    public long getNotificationTime(int pos) {
        return prefs.getLong(NOTIFICATION_TIME_KEY + pos, 0);
    }

    private static final String SHOW_GIFT_PUSH_FROM_KEYBOARD_KEY = "key_show_gift_push_from_keyboard";
    public void setShowGiftPushFromKeyboard(boolean showFlag) {
        prefs.putBoolean(SHOW_GIFT_PUSH_FROM_KEYBOARD_KEY, showFlag);
    }
    /**
     * Fallback false.
     */
    public boolean isShowGiftPushFromKeyboard() {
        return prefs.getBoolean(SHOW_GIFT_PUSH_FROM_KEYBOARD_KEY, false);
    }

    private static final String USER_AGENT_KEY = "user_agent";

    private static final String IS_FIRST_LAUNCH_CHEEZ_ACTIVITY_KEY = "key_is_first_launch_cheez_activity";

    /**
     * Fallback true until setFirstLaunchCheezActivity(false) is stored.
     */
    public boolean isFirstLaunchCheezActivity() {
        return prefs.getBoolean(IS_FIRST_LAUNCH_CHEEZ_ACTIVITY_KEY, true);
    }

    public void setFirstLaunchCheezActivity(boolean enable) {
        prefs.putBoolean(IS_FIRST_LAUNCH_CHEEZ_ACTIVITY_KEY, enable);
    }

    private static final String FLOAT_BALL_FIRST_TIME_KEY = "key_float_ball_first_time";

    /**
     * Gated on presence, not value, so even a stored 0 blocks later writes, unlike the zero test
     * in setToolbarTaskIconShowTime.
     */
    public void setFloatBallFirstTimeIfUnset(long time) {
        if (!prefs.hasValue(FLOAT_BALL_FIRST_TIME_KEY)) {
            prefs.putLong(FLOAT_BALL_FIRST_TIME_KEY, time);
        }
    }

    /**
     * Returns 0 when nothing has been stored.
     */
    public long getFloatBallFirstTime() {
        return prefs.getLong(FLOAT_BALL_FIRST_TIME_KEY, 0);
    }

    private static final String SHORTCUT_BAR_HAS_NOFITY_KEY = "key_shortcut_bar_has_nofity";

    /**
     * Fallback false.
     */
    public boolean hasShortcutBarNotified() {
        return prefs.getBoolean(SHORTCUT_BAR_HAS_NOFITY_KEY, false);
    }

    public void setShortcutBarHasNotify(boolean notify) {
        prefs.putBoolean(SHORTCUT_BAR_HAS_NOFITY_KEY, notify);
    }

    private static final String TAP_COUNT_KEY = "key_tap_count";
    /**
     * The tap count is kept as a String; the getter's fallback is "".
     */
    public void setTapCount(String tapCount) {
        prefs.putString(TAP_COUNT_KEY, tapCount);
    }
    public String getTapCount() {
        return prefs.getString(TAP_COUNT_KEY, "");
    }

    /**
     * The position is appended to the base key: pos 0 is stored under "key_has_show_earn_bar0".
     */
    public void setEarnBarShown(int pos, boolean result) {
        prefs.putBoolean(HAS_SHOW_EARN_BAR_KEY + pos, result);
    }

    public boolean isEarnBarShown(int pos) {
        return prefs.getBoolean(HAS_SHOW_EARN_BAR_KEY + pos, false);
    }

    private static final String EARN_BAR_TEXT_KEY = "key_earn_bar_text";

    /**
     * Text uses its own base key, so pos 2 is stored under "key_earn_bar_text2".
     */
    public void setEarnBarText(int pos, String text) {
        prefs.putString(EARN_BAR_TEXT_KEY + pos, text);
    }

    public String getEarnBarText(int pos) {
        return prefs.getString(EARN_BAR_TEXT_KEY + pos, "");
    }

    /**
     * Time, count, value, flag, timestamp and level all build their name as HAS_SHOW_EARN_BAR_KEY
     * plus pos, the same way as setEarnBarShown.
     */
    public void setEarnBarTime(int pos, long time) {
        prefs.putLong(HAS_SHOW_EARN_BAR_KEY + pos, time);
    }

    public long getEarnBarTime(int pos) {
        return prefs.getLong(HAS_SHOW_EARN_BAR_KEY + pos, 0);
    }

    public void setEarnBarCount(int pos, int count) {
        prefs.putInt(HAS_SHOW_EARN_BAR_KEY + pos, count);
    }

    public int getEarnBarCount(int pos) {
        return prefs.getInt(HAS_SHOW_EARN_BAR_KEY + pos, 0);
    }

    public void setEarnBarValue(int pos, int value) {
        prefs.putInt(HAS_SHOW_EARN_BAR_KEY + pos, value);
    }

    public int getEarnBarValue(int pos) {
        return prefs.getInt(HAS_SHOW_EARN_BAR_KEY + pos, 0);
    }

    public void setEarnBarFlag(int pos, boolean flag) {
        prefs.putBoolean(HAS_SHOW_EARN_BAR_KEY + pos, flag);
    }

    public boolean isEarnBarFlag(int pos) {
        return prefs.getBoolean(HAS_SHOW_EARN_BAR_KEY + pos, false);
    }

    public void setEarnBarTimestamp(int pos, long timestamp) {
        prefs.putLong(HAS_SHOW_EARN_BAR_KEY + pos, timestamp);
    }

    public long getEarnBarTimestamp(int pos) {
        return prefs.getLong(HAS_SHOW_EARN_BAR_KEY + pos, 0);
    }

    public void setEarnBarLevel(int pos, int level) {
        prefs.putInt(HAS_SHOW_EARN_BAR_KEY + pos, level);
    }

    public int getEarnBarLevel(int pos) {
        return prefs.getInt(HAS_SHOW_EARN_BAR_KEY + pos, 0);
    }
    
    private static final String HAD_SEND_GIF_KEY = "key_had_send_gif";

    public void markSentGif() {
        // see if already marked
        if (prefs.hasValue(HAD_SEND_GIF_KEY)) {
            return;
        }
        
        // Only reached when nothing is stored, and only true is ever written, so repeated calls
        // leave the value unchanged.
        prefs.putBoolean(HAD_SEND_GIF_KEY, true);
    }

    /**
     * True only when an entry exists and holds true.
     */
    public boolean hasSentGif() {
        return prefs.hasValue(HAD_SEND_GIF_KEY) && prefs.getBoolean(HAD_SEND_GIF_KEY, false);
    }

    private static final String SHOWED_MAKE_GIF_KEY = "key_showed_make_gif";

    /**
     * Same write-once pattern as markSentGif.
     */
    public void markShowedMakeGif() {
        if (prefs.hasValue(SHOWED_MAKE_GIF_KEY)) {
            return;
        }
        prefs.putBoolean(SHOWED_MAKE_GIF_KEY, true);
    }
    
    /**
     * Fallback false until markShowedMakeGif has run.
     */
    public boolean isShowedMakeGif() {
        return prefs.getBoolean(SHOWED_MAKE_GIF_KEY,  false);
    }
    
    /**
     * Fallback 0.
     */
    public int getEnterThemeHomeCount() {
        return prefs.getInt(ENTER_THEME_HOME_COUNT_KEY, 0);
    }
    
    public void setEnterThemeHomeCount(int count) {
        prefs.putInt(ENTER_THEME_HOME_COUNT_KEY, count);
    }

    /**
     * Fallback false.
     */
    public boolean hasShownVipThemeTips() {
        return prefs.getBoolean(HAS_SHOW_VIP_THEME_TIPS_KEY, false);
    }
    
    public void setHasShownVipThemeTips(boolean hasShown) {
        prefs.putBoolean(HAS_SHOW_VIP_THEME_TIPS_KEY, hasShown);
    }

    private static final String NEW_USER_INPUT_REWARD_KEY = "key_new_user_input_reward";
    
    public void setNewUserInputReward(boolean isNewUser) {
        prefs.putBoolean(NEW_USER_INPUT_REWARD_KEY, isNewUser);
    }
    
    /**
     * Fallback true, so an unset value reads the same as a stored true.
     */
    public boolean isNewUserInputReward() {
        return prefs.getBoolean(NEW_USER_INPUT_REWARD_KEY, true);
    }
    /**
     * Reports whether anything is stored, letting callers tell the fallback true from a stored
     * true.
     */
    public boolean hasNewUserInputRewardSet() {
        return prefs.hasValue(NEW_USER_INPUT_REWARD_KEY);
    }
    
    /**
     * Fallback -1 marks "never launched"; otherwise the result is true when DateUtils.isToday says
     * the stored time is not in the current day, so a launch marked yesterday at 23:59 makes this
     * true today. Check this before markLaunchInCurrentDay, which overwrites the time.
     */
    public boolean isFirstLaunchInCurrentDay() {
        long previousTime = prefs.getLong(IS_FIRST_LAUNCH_IN_CURRENT_DAY_KEY, -1);
        return previousTime == -1 || !DateUtils.isToday(previousTime);
    }
    
    /**
     * Stores the current wall-clock time, after which isFirstLaunchInCurrentDay returns false for
     * the rest of that day.
     */
    public void markLaunchInCurrentDay() {
        prefs.putLong(IS_FIRST_LAUNCH_IN_CURRENT_DAY_KEY, System.currentTimeMillis());
    }
    
    public void setT9Keyboard(boolean isT9Keyboard) {
        prefs.putBoolean(IS_T9_KEYBOARD_KEY, isT9Keyboard);
    }
    
    /**
     * Fallback true, so T9 is reported until false is stored.
     */
    public boolean isT9Keyboard() {
          return prefs.getBoolean(IS_T9_KEYBOARD_KEY, true);
    }
    
    public void setCurrKeyboardViewId(int keyboardViewId) {
        prefs.putInt(CURR_KEYBOARDVIEW_ID_KEY, keyboardViewId);
    }
    
    /**
     * Returns KEYBOARD_VIEW_ID_DEFAULT when no id has been stored.
     */
    public int getCurrKeyboardViewId() {
          return prefs.getInt(CURR_KEYBOARDVIEW_ID_KEY, AppPreferences.KEYBOARD_VIEW_ID_DEFAULT);
    }
    
    public void setCashSwitch(boolean isOn) {
        prefs.putBoolean(CASH_SWITCH_KEY, isOn);
    }
    
    /**
     * Fallback true until false is stored.
     */
    public boolean isCashSwitch() {
        return prefs.getBoolean(CASH_SWITCH_KEY, true);
    }
    
    /**
     * The constant it reads is declared just below; the reference is legal because it sits inside
     * a method body.
     */
    public boolean isShowLoginGuideDialog() {
        return prefs.getBoolean(IS_SHOW_LOGIN_GUIDE_DIALOG_KEY, true);
    }
    
    public static final String IS_SHOW_LOGIN_GUIDE_DIALOG_KEY = "key_is_show_login_guide_dialog";

    public void setShowLoginGuideDialog(boolean isShow) {
        prefs.putBoolean(IS_SHOW_LOGIN_GUIDE_DIALOG_KEY, isShow);
    }


    /**
     * Reads false until markDiyTipsShow has run.
     */
    public boolean isDiyTipsShow() {
        return prefs.getBoolean(DIY_TIPS_SHOW_KEY, false);
    }
    
    public void markDiyTipsShow() {
        prefs.putBoolean(DIY_TIPS_SHOW_KEY, true);
    }

    public void setAdTtRewardLoadTimestamp(long timestamp) {
        prefs.putLong(AD_TT_REWARD_LOAD_TIMESTAMP_KEY, timestamp);
    }
    
    /**
     * Returns 0 when no load time was recorded.
     */
    public long getAdTtRewardLoadTimestamp() {
        return prefs.getLong(AD_TT_REWARD_LOAD_TIMESTAMP_KEY, 0);
    }

    public void setAdTtFullscreenLoadTimestamp(long timestamp) {
        prefs.putLong(AD_TT_FULLSCREEN_LOAD_TIMESTAMP_KEY, timestamp);
    }
    
    /**
     * Returns 0 when no load time was recorded.
     */
    public long getAdTtFullscreenLoadTimestamp() {
        return prefs.getLong(AD_TT_FULLSCREEN_LOAD_TIMESTAMP_KEY, 0);
    }
    
    public void setAppBackTime(long back_time) {
        prefs.putLong(APP_BACK_TIME_KEY, back_time);
    }
    
    /**
     * Returns 0 when unset.
     */
    public long getAppBackTime() {
        return prefs.getLong(APP_BACK_TIME_KEY, 0);
    }
    
    public void setRemainTime(long remain_time) {
        prefs.putLong(REMAIN_TIME_KEY, remain_time);
    }
    
    /**
     * Returns 0 when unset.
     */
    public long getRemainTime() {
        return prefs.getLong(REMAIN_TIME_KEY, 0);
    }
    
    /**
     * Clears the first-time flag by storing false; the getter falls back to true until this runs.
     */
    public void markFirstShowGuideSettingDone() {
        prefs.putBoolean(FIRST_SHOW_GUIDE_SETTING_KEY, false);
    }

    public boolean isFirstShowGuideSetting() {
        return prefs.getBoolean(FIRST_SHOW_GUIDE_SETTING_KEY, true);
    }
    
    public void setShouldShowToolbarDiyTips(boolean isShould) {
        prefs.putBoolean(SHOULD_SHOW_TOOLBAR_DIY_TIPS_KEY, isShould);
    }

    /**
     * Fallback true until false is stored.
     */
    public boolean shouldShowToolbarDiyTips() {
        return prefs.getBoolean(SHOULD_SHOW_TOOLBAR_DIY_TIPS_KEY, true);
    }
    
    public void setShowGuideShareBlurTimes(int times) {
        prefs.putInt(SHOW_GUIDE_SHARE_BLUR_TIMES_KEY, times);
    }

    /**
     * Fallback 0.
     */
    public int getShowGuideShareBlurTimes() {
        return prefs.getInt(SHOW_GUIDE_SHARE_BLUR_TIMES_KEY, 0);
    }

    public void setReported2Ocpa(boolean isReported) {
        prefs.putBoolean(IS_REPORTED_2_OCPA_KEY, isReported);
    }

    /**
     * Fallback false.
     */
    public boolean isReported2Ocpa() {
        return prefs.getBoolean(IS_REPORTED_2_OCPA_KEY, false);
    }
    
    /**
     * Index appended to "key_sign_coin": index 1 is stored under "key_sign_coin1", read back as 0
     * when unset.
     */
    public void setSignCoin(int index, int coin) {
        prefs.putInt(SIGN_COIN_KEY + index, coin);
    }
    
    public int getSignCoin(int index){
        return prefs.getInt(SIGN_COIN_KEY + index, 0);
    }
    
    /**
     * Index appended to "key_sign_coin_value": index 1 is stored under "key_sign_coin_value1",
     * read back as 0 when unset.
     */
    public void setSignCoinValue(int index, int value) {
        prefs.putInt(SIGN_COIN_KEY_ALT + index, value);
    }
    
    public int getSignCoinValue(int index){
        return prefs.getInt(SIGN_COIN_KEY_ALT + index, 0);
    }
}
