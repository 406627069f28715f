/*
 * Plain getters that the host implements; the nested Options is a value holder whose private
 * fields start at fixed values.
 */
package com.cmcm.ad.api.sdk.init;

/**
 * The host's ids for the ad SDK: mid (the first digits of its position ids), app key and id, the
 * name of the position-config asset, the product name that prefixes report tables, the
 * notification icon, which ad sources are on and whether every channel reports.
 */
public interface SdkConfig {
    int getMid();

    String getAppKey();

    String getAppId();

    String getConfigName();

    String getProductName();

    int getNotifyIconRes();

    Options getOptions();

    /**
     * Ad sources switched on; all on by default.
     */
    class Options {
        /**
         * create is just new Options(), and the class has no setters, so every instance reports cm
         * and toutiao on, gdt, baidu and all-channel reporting off, and a gdt ad count of 3.
         */
        private boolean cmEnabled = true;
        private boolean ttEnabled = true;
        private boolean reportAllChannels = false;
        private boolean gdtEnabled = false;
        private boolean baiduEnabled = false;
        private int gdtAdCount = 3;

        public static Options create() {
            return new Options();
        }

        public boolean isCmEnabled() {
            return cmEnabled;
        }

        public boolean isToutiaoEnabled() {
            return ttEnabled;
        }

        /**
         * The Baidu and GDT networks are off unless the host has ids for them.
         */
        public boolean isGdtEnabled() {
            return gdtEnabled;
        }

        public boolean isBaiduEnabled() {
            return baiduEnabled;
        }

        /**
         * The GDT ad count, which is 3 on every Options.
         */
        public int getGdtAdCount() {
            return gdtAdCount;
        }

        /**
         * The host's app id at the Baidu network; none.
         */
        public String getBaiduAppId() {
            // Returns null on every instance.
            return null;
        }

        /**
         * Off: reports sampled by channel go out only for the channels that the cloud lists.
         */
        public boolean isReportAllChannels() {
            return reportAllChannels;
        }
    }
}
