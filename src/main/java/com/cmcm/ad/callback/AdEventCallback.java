/*
 * Callback contract for reporting ad lifecycle events such as show, close, complete, skip, error,
 * load, download and bar click, some with a byte flag or source.
 */
package com.cmcm.ad.callback;

public interface AdEventCallback {
    void reportShow(String adTag);
    void reportShowWithFlag(String id, byte flag);
    void reportData(String pkg, String tag);
    void reportClose(String adId);
    void reportCloseWithFlag(String adTag, byte source);
    void reportComplete(String adTag);
    void reportCompleteWithFlag(String id, byte flag);
    void reportSkip(String adId);
    void reportError(String adTag);
    void reportLoad(String adTag);
    void reportDownload(String adTag);
    void reportBarClick(String adTag);
}
