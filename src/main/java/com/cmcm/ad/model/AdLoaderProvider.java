/*
 * Supplies an AdLoader instance to callers.
 */
package com.cmcm.ad.model;

public interface AdLoaderProvider {
    AdLoader getLoader();

}
