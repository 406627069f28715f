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
        private boolean cmEnabled = true;
        private boolean ttEnabled = true;
        private boolean reportAllChannels = false;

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
         * Off: reports sampled by channel go out only for the channels that the cloud lists.
         */
        public boolean isReportAllChannels() {
            return reportAllChannels;
        }
    }
}
