/*
 * Makes every AdLoader asynchronous. The final load method hands the work to the shared fixed
 * thread pool and returns at once. Subclasses do the actual loading in loadInBackground, which
 * runs on a pool thread.
 */
package com.cmcm.ad.reward.loader;

import com.cmcm.ad.video.ThreadPools;
import com.cmcm.ad.reward.listener.AdLoader;
import com.cmcm.ad.reward.listener.RewardAdLoadListener;

public abstract class AsyncAdLoader implements AdLoader {

    @Override
    public final void load(final boolean isPreload, final int videoType, final RewardAdLoadListener listener) {
        ThreadPools.getFixedPool().execute(new Runnable() {
            @Override
            public void run() {
                loadInBackground(isPreload,videoType,listener);
            }
        });
    }

    protected abstract void loadInBackground(boolean isPreload, int videoType, RewardAdLoadListener listener);
}
