/*
 * Base for reward video ads. It holds the slot id, the label and a type kept to 1 or 2. It stamps
 * the creation time in the constructor and a show time on the first recordShowTime call. Its shown
 * and clicked flags can only be switched on. Subclasses supply the listener wiring, mute and show,
 * and use the two timestamps to judge whether the ad can still be used.
 */
package com.cmcm.ad.reward.base;

import android.app.Activity;
import android.text.TextUtils;

import com.cmcm.ad.reward.listener.AdInfo;
import com.cmcm.ad.reward.listener.DownloadListener2;
import com.cmcm.ad.reward.listener.RewardAdInteractionListener;

public abstract class BaseRewardAd implements AdInfo {
    private long createTime;
    private long showTime;
    private int type;

    private String slotId;
    private String label;

    private boolean shown;
    private boolean clicked;

    protected static final int STATE_SHOWN = 2;
    protected static final int STATE_CLICKED = 3;
    protected static final int STATE_REWARDED = 4;

    public BaseRewardAd(String slotId, String label, int type) {
        this.slotId = slotId;
        this.type = type;
        this.label = label;
        createTime = System.currentTimeMillis();
        // Any type other than 1 or 2 falls back to 1, so 0 or 3 both become 1.
        if (this.type != 1 && this.type != 2) {
            this.type = 1;
        }
    }

    public abstract void setInteractionListener(RewardAdInteractionListener listener);

    public abstract void setDownloadListener(DownloadListener2 listener);

    public abstract void setMute(boolean mute);

    public abstract void show(Activity activity);

    @Override
    public final String getSlotId() {
        // A null or empty slot id is replaced with an empty string and stored, so later calls
        // return it without checking again.
        if (TextUtils.isEmpty(slotId)) {
            slotId = "";
        }
        return slotId;
    }

    @Override
    public final String getLabel() {
        if (TextUtils.isEmpty(label)) {
            label = "";
        }
        return label;
    }

    @Override
    public final int getType() {
        return type;
    }

    public final void recordShowTime() {
        // Only the first call stamps the time; later calls keep that first value.
        if (showTime != 0) {
            return;
        }
        showTime = System.currentTimeMillis();
    }

    protected long getCreateTime() {
        return createTime;
    }

    protected long getShowTime() {
        return showTime;
    }

    @Override
    public final boolean isShown() {
        return shown;
    }

    @Override
    public final boolean isClicked() {
        return clicked;
    }

    public void markShown() {
        shown = true;
    }

    public void markClicked() {
        clicked = true;
    }

}
