/*
 * Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK, which no registry serves: only the
 * members that the app calls, under the names it calls them (its obfuscated and its plain names).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The manager and its loader. A request with a code id gets its ad(s) on the main thread, as the
 * real SDK answers: loaded, then (for videos) cached; one without a code id gets an error.
 */
class AdManagerImpl implements n, TTAdNative {
    static final int ERROR_NO_CODE_ID = 40006;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int feedAdsServed;

    AdManagerImpl(Context context) {
    }

    @Override
    public void c(Context context) {
    }

    @Override
    public p b(Context context) {
        return this;
    }

    @Override
    public TTAdNative createAdNative(Context context) {
        return this;
    }

    private boolean hasCodeId(a_2 slot) {
        return slot != null && slot.codeId != null && !slot.codeId.isEmpty();
    }

    @Override
    public void a(final a_2 slot, final c listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasCodeId(slot)) {
                    listener.a(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                List<w> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.count); i++) {
                    ads.add(new FeedAd(slot.codeId, ++feedAdsServed));
                }
                listener.a(ads);
            }
        });
    }

    @Override
    public void a(final a_2 slot, final d listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasCodeId(slot)) {
                    listener.a(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                listener.a(new VideoAd(handler));
                listener.a();
            }
        });
    }

    @Override
    public void a(final a_2 slot, final g listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasCodeId(slot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                listener.onRewardVideoAdLoad(new VideoAd(handler));
                listener.onRewardVideoCached();
            }
        });
    }

    @Override
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasCodeId(slot)) {
                    listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                    return;
                }
                listener.onRewardVideoAdLoad(new VideoAd(handler));
                listener.onRewardVideoCached();
            }
        });
    }

    /**
     * A feed ad of the code id, numbered in the order served.
     */
    private static class FeedAd implements w {
        private final String name;

        FeedAd(String codeId, int n) {
            name = codeId + "-" + n;
        }

        @Override
        public String getTitle() {
            return "ad " + name;
        }

        @Override
        public String getDescription() {
            return "ad " + name;
        }

        @Override
        public String getImageUrl() {
            return "http://ad.example/tt/" + name + ".png";
        }

        @Override
        public String getIconUrl() {
            return "http://ad.example/tt/" + name + "-icon.png";
        }

        @Override
        public String getButtonText() {
            return "";
        }

        @Override
        public int getInteractionType() {
            return VideoAd.INTERACTION_LANDING_PAGE;
        }
    }
}
