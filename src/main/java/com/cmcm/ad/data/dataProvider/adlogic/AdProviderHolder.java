/*
 * Hands out one process-wide ad loader provider and ad config through synchronized static
 * accessors. When no provider is stored, a built-in fallback answers instead, and its loader is
 * null, so callers of getProviderSettings must handle a null loader.
 */
package com.cmcm.ad.data.dataProvider.adlogic;

import com.cmcm.ad.core.config.AdConfig;
import com.cmcm.ad.model.AdLoader;
import com.cmcm.ad.model.AdLoaderProvider;

/**
 * Provides ad loader providers.
 */
public final class AdProviderHolder {

    private static AdLoaderProvider fallbackProvider = null;

    private static AdLoaderProvider provider = null;

    private static AdConfig adConfig = null;

    static {
        // create fallback providers
        fallbackProvider = new NullAdProvider();
    }

    /**
     * Falls back to the null provider rather than returning null, so getProviderSettings can call
     * getLoader without a check.
     */
    private static synchronized AdLoaderProvider getProvider() {
        return provider != null ? provider : fallbackProvider;
    }

    public static synchronized AdLoader getProviderSettings() {
        return getProvider().getLoader();
    }

    /**
     * 获取广告下发的配置
     *
     * @return 广告的配置
     */
    public static synchronized AdConfig getConfig() {
        return adConfig != null ? adConfig : null;
    }

    /**
     * Provides null settings.
     */
    private static class NullAdProvider implements AdLoaderProvider {

        @Override
        public AdLoader getLoader() {
            return null;
        }
    }

}
