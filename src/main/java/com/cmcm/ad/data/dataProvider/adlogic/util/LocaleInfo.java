/*
 * Holds an immutable language and country pair, with the default pair kept as constants.
 */
package com.cmcm.ad.data.dataProvider.adlogic.util;

/**
 * A language and country pair (the device's locale); the SDK's default locale is zh_CN.
 */
public class LocaleInfo {
    /**
     * The constructor does not fall back to these; it stores whatever it is given, null included.
     */
    public static final String DEFAULT_LANGUAGE = "zh";
    public static final String DEFAULT_COUNTRY = "CN";

    private final String language;
    private final String country;

    public LocaleInfo(String language, String country) {
        this.language = language;
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public String getCountry() {
        return country;
    }
}
