/*
 * Adds three getters over AdListener; the app size here is text, unlike AdEvent's numeric size.
 */
package com.cmcm.ad.api.info;

import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.download.task.AdActionCallback;

/**
 * An app ad as the download tip dialog shows it: the ad, its app size, tip text and download task.
 */
public interface AdInfo extends AdListener {
    String getAppSize();

    String getTipMessage();

    AdActionCallback getDownloadTarget();
}
