package com.cmcm.stimulate.giftad;

/**
 * One app ad of the download-app gift page, as the page's JSON gives it (parsed with Gson); here
 * with what its downloader (AppDownloadManager) reads: the app's package and download URL.
 */
public class GiftAd {
    private String packageName;
    private String downloadUrl;

    public String getPackageName() {
        return packageName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
