/*
 * Builds, per placement, the list of ad requesters or reward loaders from the request parameters
 * held by AdRequestParamManager. Both factory methods share the same scan. Entries are taken in
 * order: source "tt" (any case) maps to one class, "cm" maps to the no-offer class, and any other
 * source is skipped. An invalid entry stops the scan early and returns what was built so far.
 */
package com.cmcm.ad.video;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.data.dataProviderCoordinator.juhe.request.AdRequestParamManager;
import com.cmcm.ad.data.dataProviderCoordinator.juhe.request.model.BaseAdRequestParam;
import com.cmcm.ad.fullscreen.api.AdRequester;
import com.cmcm.ad.fullscreen.loader.BytedanceRequester;
import com.cmcm.ad.fullscreen.loader.NoOfferRequester;
import com.cmcm.ad.reward.listener.AdLoader;
import com.cmcm.ad.reward.loader.NoOfferAdLoader;
import com.cmcm.ad.reward.loader.SdkRewardLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器工厂类，用于创建适配器实例
 */
public class AdapterFactory {

    /**
     * Returns an empty list when no parameters exist for placeId. For parameters [tt valid, cm
     * with weight 0, tt valid] the result holds only the first tt requester, because the zero
     * weight ends the loop.
     */
    public static List<AdRequester> createAdapters(Context context, String placeId) {
        List<AdRequester> list = new ArrayList<>(6);
        List<BaseAdRequestParam> baseAdRequestParams = AdRequestParamManager.getInstance().getParams(placeId);
        if (baseAdRequestParams != null) {
            for (BaseAdRequestParam baseAdRequestParam : baseAdRequestParams) {
                // A null, unsourced, id-less or non-positive-weight entry returns early rather
                // than being skipped, so later entries are never considered.
                if (baseAdRequestParam == null) {
                    return list;
                }
                if (TextUtils.isEmpty(baseAdRequestParam.getSource()) || TextUtils.isEmpty(baseAdRequestParam.adId)) {
                    return list;
                }
                if (baseAdRequestParam.weight.intValue() <= 0) {
                    return list;
                }
                if ("tt".equalsIgnoreCase(baseAdRequestParam.getSource())) {
                    list.add(new BytedanceRequester(context, placeId, baseAdRequestParam.adId));
                } else if ("cm".equalsIgnoreCase(baseAdRequestParam.getSource())) {
                    list.add(new NoOfferRequester(context, placeId, baseAdRequestParam.adId));
                }
            }
        }
        return list;
    }

    /**
     * Follows the same rules as createAdapters, but produces reward loaders: SdkRewardLoader for
     * tt and NoOfferAdLoader for cm.
     */
    public static List<AdLoader> createRewardAdapters(Context context, String placeId) {
        List<AdLoader> list = new ArrayList<>(6);
        List<BaseAdRequestParam> baseAdRequestParams = AdRequestParamManager.getInstance().getParams(placeId);
        if (baseAdRequestParams != null) {
            for (BaseAdRequestParam baseAdRequestParam : baseAdRequestParams) {
                if (baseAdRequestParam == null) {
                    return list;
                }
                if (TextUtils.isEmpty(baseAdRequestParam.getSource()) || TextUtils.isEmpty(baseAdRequestParam.adId)) {
                    return list;
                }
                if (baseAdRequestParam.weight.intValue() <= 0) {
                    return list;
                }
                if ("tt".equalsIgnoreCase(baseAdRequestParam.getSource())) {
                    list.add(new SdkRewardLoader(context, placeId, baseAdRequestParam.adId));
                } else if ("cm".equalsIgnoreCase(baseAdRequestParam.getSource())) {
                    list.add(new NoOfferAdLoader(context, placeId, baseAdRequestParam.adId));
                }
            }
        }
        return list;
    }

}
