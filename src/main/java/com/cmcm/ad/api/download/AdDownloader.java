package com.cmcm.ad.api.download;

/**
 * Downloads the apps that ads offer (CmsDownloadHelper).
 */
public interface AdDownloader {
}
