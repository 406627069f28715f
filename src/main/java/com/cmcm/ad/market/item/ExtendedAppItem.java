/*
 * Holds one recommended app. Package, title, icon and store link are fixed at construction, while
 * the extra page fields and index are public and set afterwards.
 */
package com.cmcm.ad.market.item;

/**
 * A recommended app as the market page shows it: its page, store link, report title, package,
 * title, icon and the action that opened it.
 */
public class ExtendedAppItem {
    /**
     * extraUrl and extraTitle start null and stay null unless a caller sets them.
     */
    public String extraUrl;
    public String extraTitle;
    public int index;
    private String gpUrl;
    private String pkgName;
    private String appTitle;
    private String icon;

    public ExtendedAppItem(String pkgName, String appTitle, String icon, String gpUrl) {
        this.pkgName = pkgName;
        this.appTitle = appTitle;
        this.icon = icon;
        this.gpUrl = gpUrl;
    }

    public String getGpUrl() {
        return gpUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getIcon() {
        return icon;
    }
}
