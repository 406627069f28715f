/*
 * Decides whether each optional feature is shown by combining two sources. The first source is the
 * OEM bit flags read through FeatureSwitches. The second is a server-side distribution value that
 * switches on only after a configured number of days since the first recorded start. init stores
 * the real SettingsProvider in a static field and records version and install time. All other
 * classes read and write settings through getProvider, which forwards to that field and so returns
 * defaults before init.
 */
package com.cmcm.cmnews.commonlibrary.internal.distribution;

import android.content.Context;

public class Distribution {

    // ////////////////////////////////////////////////////////////////
    // Constants
    // ////////////////////////////////////////////////////////////////

    private static final long MILLIS_PER_DAY = 86400000L;

    private static final String FIRST_INSTALL_TIME_KEY =
            "first_install_version_and_start_time";

    private static final String OEM_SWITCH_OPENED_KEY =
            "oem_cloud_switch_already_open";

    /**
     * Type, group and keys passed to getDistributionValue. NO_VALUE marks that no waiting period
     * is configured.
     */
    private static interface DistributionKeys {

        final int DISTRIBUTION_TYPE = 3;
        final int NO_VALUE = -1;

        final String DISTRIBUTION_GROUP = "cmnewscn_distribution";
        final String DAYS_KEY = "cmnewscn_distribution_days";
        final String NEWS_AD_KEY = "cmnewscn_news_ad";
        final String TASK_CENTER_KEY = "cmnewscn_task_center";

        final String COIN_INFO_KEY = "cmnewscn_coin_info";
        final String LOGIN_KEY = "cmnewscn_login";
        final String RED_PACKET_KEY = "cmnewscn_news_red_packet";
        final String RED_PACKET_TIPS_KEY = "cmnewscn_news_red_packet_tips";

        final String NEW_USER_GUIDE_KEY = "cmnewscn_new_user_guide";
    }

    // ////////////////////////////////////////////////////////////////
    // Static Members
    // ////////////////////////////////////////////////////////////////

    private static SettingsProvider provider;
    /**
     * A single delegating wrapper is returned from the start, so callers can keep it before init
     * runs and still reach the real provider afterwards.
     */
    private static DelegatingSettingsProvider defaultProvider = new DelegatingSettingsProvider();

    public static DelegatingSettingsProvider getProvider() {
        return defaultProvider;
    }

    public static void init(SettingsProvider p) {
        // The field has to be set before recordVersion, because recordVersion writes through
        // getProvider, which forwards to this field.
        provider = p;

        AppVersionTracker.recordVersion();
        // The first start time is written once and never overwritten, so the waiting period counts
        // from the first run that had a provider.
        if (provider.getSetting(FIRST_INSTALL_TIME_KEY,0l) == 0) {
            provider.putSetting(FIRST_INSTALL_TIME_KEY, System.currentTimeMillis());
        }
    }

    /**
     * 任务中心图标是否允许显示
     */
    public static boolean isTaskCenterEnabled() {
        // Each is*Enabled method works the same way: the feature is on when its OEM bit allows it,
        // or when distribution has become active for its key.
        return FeatureSwitches.isTaskCenterAllowed()
                || isDistributionActive(DistributionKeys.TASK_CENTER_KEY);
    }

    /**
     * 币种信息入口是否允许显示
     */
    public static boolean isCoinInfoEnabled() {
        return FeatureSwitches.isCoinInfoAllowed() || isDistributionActive(DistributionKeys.COIN_INFO_KEY);
    }

    /**
     * 是否允许登录
     */
    public static boolean isLoginEnabled() {
        return FeatureSwitches.isLoginAllowed() || isDistributionActive(DistributionKeys.LOGIN_KEY);
    }

    /**
     * 红包功能是否允许
     */
    public static boolean isRedPacketEnabled() {
        return FeatureSwitches.isRedPacketAllowed()
                || isDistributionActive(DistributionKeys.RED_PACKET_KEY);
    }

    /**
     * 红包小贴士是否允许显示
     */
    public static boolean isRedPacketTipsEnabled() {
        return FeatureSwitches.isRedPacketTipsAllowed() || isDistributionActive(DistributionKeys.RED_PACKET_TIPS_KEY);
    }

    /**
     * 新闻广告是否允许显示
     */
    public static boolean isNewsAdEnabled() {
        return FeatureSwitches.isNewsAdAllowed()
                || isDistributionActive(DistributionKeys.NEWS_AD_KEY);
    }

    /**
     * 新用户教程是否允许显示
     */
    public static boolean isNewUserGuideEnabled() {
        return FeatureSwitches.isNewUserGuideAllowed()
                || isDistributionActive(DistributionKeys.NEW_USER_GUIDE_KEY);
    }

    /**
     * Once the waiting period has passed for any key whose value is true, the persisted opened
     * flag makes every later call return true for all keys.
     */
    private static boolean isDistributionActive(String key) {

        if (provider == null) {
            return false;
        }

        if (provider.getSetting(OEM_SWITCH_OPENED_KEY, false)) {
            return true;
        }

        // A missing or failing boolean defaults to true, so in practice the configured day count
        // decides.
        final boolean value = getDistributionBoolean(key, true);
        final long waitingDays = getDistributionInt(DistributionKeys.DAYS_KEY,
                DistributionKeys.NO_VALUE);
        // With no day count configured, distribution stays off.
        if (waitingDays == DistributionKeys.NO_VALUE) {
            return false;
        }

        final long firstInstallTime = provider.getSetting(FIRST_INSTALL_TIME_KEY,
                0l);
        final long currentTime = System.currentTimeMillis();

        // waitingDays is a long, so the multiplication is done in 64 bits. For example, with 3
        // days and a first start 4 days ago, 345600000 > 259200000, so the switch opens and is
        // saved.
        if (value && (currentTime - firstInstallTime) > waitingDays * MILLIS_PER_DAY) {
            provider.putSetting(OEM_SWITCH_OPENED_KEY, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any exception from the provider, such as a failing lookup, falls back to the default.
     */
    private static boolean getDistributionBoolean(String key, boolean def) {
        if (provider != null) {
            try {
                return provider.getDistributionValue(
                        DistributionKeys.DISTRIBUTION_TYPE,
                        DistributionKeys.DISTRIBUTION_GROUP, key, def);
            } catch (Exception e) {
            }
        }

        return def;
    }

    private static int getDistributionInt(String key, int def) {
        if (provider != null) {
            try {
                return provider.getDistributionValue(
                        DistributionKeys.DISTRIBUTION_TYPE,
                        DistributionKeys.DISTRIBUTION_GROUP, key, def);
            } catch (Exception e) {
            }
        }

        return def;
    }

    // ////////////////////////////////////////////////////////////////
    // SettingsProvider
    // ////////////////////////////////////////////////////////////////

    public interface SettingsProvider {
        <T> T getDistributionValue(int type, String group, String key, T _default);

        <T> void putSetting(String key, T value);
        <T> T getSetting(String key, T _default);

        Context getContext();
    }

    /**
     * Each method forwards to the static provider when it is set. Otherwise it returns the given
     * default or null, and putSetting does nothing.
     */
    public static class DelegatingSettingsProvider implements SettingsProvider {

        @Override
        public Context getContext() {
            if(null != provider) {
                return provider.getContext();
            }
            return null;
        }

        @Override
        public <T> T getDistributionValue(int type, String group, String key, T _default) {
            if(null != provider) {
                return provider.getDistributionValue(type, group, key, _default);
            }

            return _default;
        }

        @Override
        public <T> void putSetting(String key, T value) {
            if(null != provider) {
                provider.putSetting(key, value);
            }
        }

        @Override
        public <T> T getSetting(String key, T _default) {
            if(null != provider) {
                return provider.getSetting(key, _default);
            }

            return _default;
        }
    }

}
