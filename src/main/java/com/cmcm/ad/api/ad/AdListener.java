/*
 * A mostly read-only view of one ad; setSaveState, markHandled and the two defaults are the calls
 * that change it. The default setShowType and setStyle do nothing, so an implementation that
 * ignores them needs no code.
 */
package com.cmcm.ad.api.ad;

/**
 * One ad as the SDK hands it out: its ids and source, what it shows, and its download target.
 */
public interface AdListener {
    String getAdId();

    String getSource();

    int getAdType();

    int getWeight();

    String getReportData();

    String getExtraData();

    void setSaveState(int state);

    boolean shouldSkipRecord();

    void markHandled();

    int getSourceType();

    int getResType();

    String getTitle();

    String getDescription();

    String getIconUrl();

    String getImageUrl();

    String getPackageName();

    String getDownloadUrl();

    int getSugType();

    int getIsAd();

    boolean isHot();

    /**
     * Where the ad is being shown (21: an interstitial page); kept by the ads that report it.
     */
    default void setShowType(int showType) {
    }

    /**
     * The look asked of the ad's view (2: the detail page's second ad); kept by the ads that use it.
     */
    default void setStyle(int style) {
    }
}
