/*
 * Event for the cmnewscn_news_update_tips table. The setters are private, so the static report
 * method is the only way to fill and send it, and each call creates a new event.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class NewsUpdateTipsEvent extends InfocEvent {

    /**
     * Codes 1 to 5 passed as the item argument of report.
     */
    public static final byte ITEM_1 = 1;
    public static final byte ITEM_2 = 2;
    public static final byte ITEM_3 = 3;
    public static final byte ITEM_4 = 4;
    public static final byte ITEM_5 = 5;

    public NewsUpdateTipsEvent() {
        super("cmnewscn_news_update_tips");
    }

    private NewsUpdateTipsEvent setItem(byte item) {
        this.putInt("item", item);
        return this;
    }

    private NewsUpdateTipsEvent setVer(String ver) {
        this.putString("ver", ver);
        return this;
    }

    public static void report(byte item, String ver) {
        // Both fields are always set before send, so every report carries item and ver.
        new NewsUpdateTipsEvent().setItem(item).setVer(ver).send();
    }
}
