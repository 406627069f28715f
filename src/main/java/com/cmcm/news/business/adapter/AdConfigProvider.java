/*
 * Answers the ad SDK's per-slot queries. handle marks every listener handled and reports true,
 * getPosConfig builds one shared configuration for any non-empty slot id, and invoke and
 * getBackupConfig return null and an empty string.
 */
package com.cmcm.news.business.adapter;

import android.text.TextUtils;

import com.cmcm.ad.api.ad.AdListener;
import com.cmcm.ad.api.sdk.poscfg.PosCfgCallback;
import com.cmcm.ad.config.PosConfigBuilder;
import com.cmcm.news.business.adslot.AdSlotIds;

public class AdConfigProvider implements PosCfgCallback {

    @Override
    public boolean handle(AdListener adListener) {
        adListener.markHandled();
        return true;
    }

    @Override
    public String getPosConfig(String posId) {
        // A null or empty slot id yields an empty string instead of a built configuration.
        if (TextUtils.isEmpty(posId)) {
            return "";
        }
        // 所有广告位使用相同的配置
        if (!AdSlotIds.firstSlotId.equals(posId) && !AdSlotIds.secondSlotId.equals(posId)) {
            AdSlotIds.thirdSlotId.equals(posId);
        }
        // The result depends only on posId: every non-empty id, listed in AdSlotIds or not, gets
        // the same ad types, video and expiry settings.
        return new PosConfigBuilder(posId)
                .addAdTypes(3, 10)
                .addAdTypes(10)
                .setVideo(1)
                .setExpire(24)
                .build();
    }

    @Override
    public Object invoke(Object... objects) {
        return null;
    }

    @Override
    public String getBackupConfig(String posId) {
        // Both branches return an empty string, so no slot has a backup configuration.
        if (TextUtils.isEmpty(posId)) {
            return "";
        }
        return "";
    }
}
