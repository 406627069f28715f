package com.cmcm.ad.data.dataProvider.adlogic.google;

import com.cmcm.ad.data.bean.ad.NativeAdData;

/**
 * A native ad of the Google network, which shows in its own full-screen activity. The host
 * registers no Google loader, so positions carry none.
 */
public abstract class GoogleAd extends NativeAdData {
}
