/*
 * Event for the cmnewscn_novel_guide_tips table holding one item code, one of the three constants.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class NovelGuideTipEvent extends InfocEvent {

    public static final byte ITEM_1 = 0x01;
    public static final byte ITEM_2 = 0x02;
    public static final byte ITEM_3 = 0x03;

    public NovelGuideTipEvent() {
        super("cmnewscn_novel_guide_tips");
    }

    public NovelGuideTipEvent setItem(byte item) {
        this.putInt("item", item);
        return this;
    }

}
