/*
 * All five lookups address a value by the same three arguments, so a caller picks the result type
 * through the default, e.g. getValue(t, "s", "k", 0) returns an int. invoke takes and returns
 * untyped objects.
 */
package com.cmcm.ad.api.sdk.init;

/**
 * Cloud-config values for the ad SDK, by function type, section and key; the default's type picks
 * the overload.
 */
public interface CloudValueGetter {
    boolean getValue(int type, String section, String key, boolean defVal);

    int getValue(int type, String section, String key, int defVal);

    long getValue(int type, String section, String key, long defVal);

    String getValue(int type, String section, String key, String defVal);

    double getValue(int type, String section, String key, double defVal);

    Object invoke(Object... objects);
}
