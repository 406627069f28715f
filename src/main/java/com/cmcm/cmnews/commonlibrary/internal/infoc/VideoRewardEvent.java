/*
 * Event for the cmnewscn_video_reward table. The constructor and setters are private, so report is
 * the only way to create one; each call fills action, item and coins and sends at once.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class VideoRewardEvent extends InfocEvent {

    /**
     * Both groups use the values 1 and 2, so mixing up the action and item arguments would go
     * unnoticed.
     */
    public static final int ACTION_1 = 1;
    public static final int ACTION_2 = 2;

    public static final int ITEM_1 = 1;
    public static final int ITEM_2 = 2;

    private VideoRewardEvent() {
        super("cmnewscn_video_reward");
    }

    private VideoRewardEvent setAction(int action) {
        this.putInt("action", action);
        return this;
    }

    private VideoRewardEvent setItem(int item) {
        this.putInt("item", item);
        return this;
    }

    private VideoRewardEvent setCoins(int coins) {
        this.putInt("coins", coins);
        return this;
    }

    /**
     * coins is reported as given, with no range check.
     */
    public static void report(int action, int item, int coins) {
        new VideoRewardEvent()
                .setAction(action)
                .setItem(item)
                .setCoins(coins)
                .send();
    }
}
