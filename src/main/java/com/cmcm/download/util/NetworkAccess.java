/*
 * Always reports the network as usable for downloads.
 */
package com.cmcm.download.util;

/**
 * Whether the download engine may use the network. Nothing in the app withholds it.
 */
public class NetworkAccess {

    public static boolean isAllowed() {
        return true;
    }
}
