/*
 * Receives the Banner that was clicked, through one callback method.
 */
package com.dordetra.sdk.listener;

import com.dordetra.sdk.bean.Banner;

public interface BannerListener {

    void onBannerClick(Banner banner);

}
