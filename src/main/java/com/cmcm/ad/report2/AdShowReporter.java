/*
 * Turns AdLoadCallback calls into AdViewReport records. Both entry points feed reportShow, which
 * derives source, load status and video flags from the listener, looks up the slot name and sends
 * the record. It then marks a NativeAdData listener as shown. loadAd reports a click value of 0,
 * while loadAdWithTimeout passes its own.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.channel.AdChannelConfig;
import com.cmcm.ad.data.bean.ad.NativeAdData;
import com.cmcm.ad.callback.AdLoadCallback;

public class AdShowReporter implements AdLoadCallback {

    @Override
    public void loadAd(String posId, int adType, int srcType, int action, AdListener adListener) {
		reportShow(posId, adType, srcType, action, adListener, 0);
    }

    @Override
    public void loadAdWithTimeout(String posId, int adType, int srcType, int action, AdListener adListener, int adClick) {
		reportShow(posId, adType, srcType, action, adListener, adClick);
    }

	private void reportShow(String posId, int adType, int srcType, int action, AdListener adListener, int adClick) {
		int adSource = getAdSourceCode(adListener);
		int adRepeatShow = getLoadStatus(adListener);
		int adDispplayed = getVideoFlag(adListener);
		String funcId = AdChannelConfig.getInstance().getSourceConfig().getSlotName(posId);
		// Action 2 sends nothing and leaves the ad unmarked.
		if (action == 2) {
			return;
		}
		int respCode = adListener != null ? adListener.getResType() : 0;
		new AdViewReport()
				.setPosId(posId)
				.setAdType(adType)
				.setAddDetail(srcType)
				.setAction(action)
				.setAdSource(adSource)
				.setAdRepeatShow(adRepeatShow)
				.setAdDisplayed(adDispplayed)
				.setFuncId(funcId)
				.setResType(respCode)
				.setAdClick((byte) adClick)
				.report();
		markAsShown(adListener);
	}

	/**
	 * Maps listener source types: 1 and 2 give 1, and 3 to 6 give one less (5 gives 4). Any other
	 * value, or a null listener, gives 0.
	 */
	private int getAdSourceCode(final AdListener ad) {
		int code = 0;
		int srcType = (ad != null ? ad.getSourceType() : 0);
		switch (srcType) {
			case 1:
			case 2:
				code = 1;
				break;
			case 3:
				code = 2;
				break;
			case 4:
				code = 3;
				break;
			case 5:
				code = 4;
				break;
			case 6:
				code = 5;
				break;
		}
		return code;
	}

	/**
	 * Returns 0 for a null or non-NativeAdData listener, 2 when isAvailable(true) holds, and 1
	 * otherwise.
	 */
	private int getLoadStatus(final AdListener ad) {
		if (ad == null || !(ad instanceof NativeAdData)) {
			return 0;
		}
		NativeAdData nad = (NativeAdData) ad;
		if (nad.isAvailable(true)) {
			return 2;
		}
		return 1;
	}

	/**
	 * Same 0/1/2 scheme: 2 for a video NativeAdData and 1 for any other NativeAdData.
	 */
	private int getVideoFlag(final AdListener ad) {
		if (ad == null || !(ad instanceof NativeAdData)) {
			return 0;
		}
		NativeAdData nad = (NativeAdData) ad;
		if (nad.isVideoAd()) {
			return 2;
		}
		return 1;
	}

	private void markAsShown(final AdListener ad) {
		if (ad == null || !(ad instanceof NativeAdData)) {
			return;
		}
		NativeAdData nad = (NativeAdData) ad;
		nad.setShown(true);
	}
}
