/*
 * Sends one AdResLoadReport for each resource load event, with the position id, result code and
 * URL; that report's sampling decides whether it goes out.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.callback.EventCallback;

public class AdLoadResultReporter implements EventCallback {
    @Override
    public void reportEvent(String adposId, int retcode, String url) {
        new AdResLoadReport()
                .applyNetwork()
                .setPosId(adposId)
                .setRetCode(retcode)
                .setUrl(url)
                .report();
    }

}
