/*
 * Declares behaviour only: eight methods take a package name, five take no arguments and return
 * nothing, and the rest return strings. getKey is the only getter that takes an input string, and
 * getPopupType is the only method returning an int.
 */
package com.cmcm.stimulate.giftad;

public interface IGift  {
    void getNewAds();
    void updateAdToOpen(String packageName);
    void downloadAd(String packageName);
    void initAdsDownloadState(String packageName);
    void getAdState(String packageName);
    void installAd(String packageName);
    void openAd(String packageName);
    void cancelDownloadAd(String packageName);
    int getPopupType(String packageName);
    void showToast4More();
    void networkError();
    void close();
    void goBack();
    String getBusinessid();
    String getApkChannel();
    String getApkVersion();
    String getReportData();
    String getTaskConfId();
    String getAppToken();
    String getDeviceToken();
    String getXaid();
    String getKey(String input);
}
