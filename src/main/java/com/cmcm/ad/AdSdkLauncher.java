/*
 * Builds a k configuration from the app id in AdSdkImpl's SdkConfig and the package name and
 * custom data of its HostInfo. It passes that configuration with the host context to q_2.a once,
 * then returns q_2.a() on every call. AdSdkImpl.init must have run first, because both getters
 * return null before it does.
 */
package com.cmcm.ad;

import com.bytedance.sdk.openadsdk.k;
import com.bytedance.sdk.openadsdk.n;
import com.bytedance.sdk.openadsdk.q_2;
import com.cmcm.ad.api.sdk.init.HostInfo;
import com.cmcm.ad.api.sdk.init.SdkConfig;

public class AdSdkLauncher {

    /**
     * Set only after q_2.a(context, config) returns, so a throw during setup leaves it false and
     * the next call retries the setup.
     */
    private static volatile boolean initialized = false;

    private static void initAdSdk() {
        SdkConfig sdkConfig = ServiceLocator.getAdSdk().getSdkConfig();
        HostInfo hostInfo = ServiceLocator.getAdSdk().getHostInfo();

        // Apart from the app id, package name and custom data, every builder value here is a fixed
        // literal.
        k config = new k.a_2()
                .a(sdkConfig.getAppId())
                .e(false)
                .b(hostInfo.getPackageName())
                .c(1)
                .b(true)
                .d(true)
                .a(4, 1)
                .f(true)
                .c(hostInfo.getCustomData())
                .a();
        q_2.a(hostInfo.getContext(), config);
        initialized = true;
    }

    public static n getAdSdkInstance() {
        if (!initialized) {
            initAdSdk();
        }
        return q_2.a();
    }
}
