/*
 * Moves each ad request off the caller's thread. requestAd submits doRequest to the shared fixed
 * pool, so a subclass's doRequest and any listener calls it makes directly run on a pool thread.
 */
package com.cmcm.ad.fullscreen.loader;

import com.cmcm.ad.video.ThreadPools;
import com.cmcm.ad.fullscreen.api.AdRequester;
import com.cmcm.ad.fullscreen.api.FullScreenAdLoadListener;

public abstract class AbstractAdRequester implements AdRequester {

    @Override
    public final void requestAd(final boolean isPreload, final int orientation, final FullScreenAdLoadListener listener) {
        ThreadPools.getFixedPool().execute(new Runnable() {
            @Override
            public void run() {
                doRequest(isPreload, orientation, listener);
            }
        });
    }

    protected abstract void doRequest(final boolean isPreload, final int orientation, final FullScreenAdLoadListener listener);
}
