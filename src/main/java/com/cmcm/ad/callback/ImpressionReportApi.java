/*
 * The short overload gives only the load state; the long one adds errInt and originLen.
 */
package com.cmcm.ad.callback;

/**
 * Reports an ad position's impression and how its ads loaded.
 */
public interface ImpressionReportApi {
    void reportImpression(String adposid, byte source, int loadState, int errInt, int originLen);

    void reportImpression(String adposid, byte source, int loadState);
}
