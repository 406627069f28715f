/*
 * Parses the host's channel string as an int on each call.
 */
package com.cmcm.ad.data.dataProviderCoordinator.juhe;

import com.cmcm.ad.ServiceLocator;

/**
 * The host's channel as a number, 0 when it is not one.
 */
public class JuheChannel {
    public static int getChannelId() {
        try {
            // A non-numeric or null channel, or a null anywhere along the lookup chain, gives 0;
            // for example "12a" gives 0.
            return Integer.parseInt(ServiceLocator.getAdSdk().getHostInfo().getChannel());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
