/*
 * getPosConfig and getBackupConfig each answer a config string for a position id; handle receives
 * an ad and returns a flag.
 */
package com.cmcm.ad.api.sdk.poscfg;

import com.cmcm.ad.api.ad.AdListener;

/**
 * The host's configuration of each ad position (ad types, video, expiry) as a config string.
 */
public interface PosCfgCallback {
    boolean handle(AdListener adListener);

    String getPosConfig(String posId);

    Object invoke(Object... objects);

    String getBackupConfig(String posId);
}
