/*
 * One callback per plugin event, each naming the plugin; only installs carry byte counts.
 */
package com.cm.gags.common;

/**
 * Told by PluginUpdateReceiver of a plugin's install, failure or download progress.
 */
public interface PluginUpdateListener {

    void onPluginInstalled(String name, int soFarBytes, int totalBytes);

    void onPluginFailed(String name);

    void onPluginDownloading(String name);
}
