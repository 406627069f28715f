package com.cmcm.download.framework;

/**
 * The engine's settings; DownloadManager2 holds one (none is set in this app).
 */
public class DownloadConfig {
}
