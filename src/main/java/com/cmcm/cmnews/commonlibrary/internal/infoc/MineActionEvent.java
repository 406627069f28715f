/*
 * Forced event for the cmnewscn_mine_action table. Callers pick an operation, an item and a
 * landing from the byte constants and may add the daily and total gold counts. Every setter
 * returns the event so a report can be built in one chain ending in send.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class MineActionEvent extends InfocEvent {

    /**
     * The OPERATION, ITEM and LANDING groups are separate code sets that reuse the same small
     * numbers, so ITEM_1 and LANDING_1 both store 1.
     */
    public static final byte OPERATION_1 = 1;
    public static final byte OPERATION_2 = 2;

    public static final byte ITEM_1 = 1;
    public static final byte ITEM_2 = 2;
    public static final byte ITEM_3 = 3;
    public static final byte ITEM_4 = 4;
    public static final byte ITEM_5 = 5;
    public static final byte ITEM_6 = 6;
    public static final byte ITEM_7 = 7;
    public static final byte ITEM_8 = 8;

    public static final byte LANDING_1 = 1;
    public static final byte LANDING_2 = 2;
    public static final byte LANDING_3 = 3;

    public MineActionEvent() {
        super("cmnewscn_mine_action");
        markForced();
    }

    public MineActionEvent setOperation(byte operation) {
        this.putInt("operation", operation);
        return this;
    }

    public MineActionEvent setItem(byte item) {
        this.putInt("item", item);
        return this;
    }

    /**
     * days_gold and gold_num are full ints; fields left unset are simply absent from the report.
     */
    public MineActionEvent setDaysGold(int daysGold) {
        this.putInt("days_gold", daysGold);
        return this;
    }

    public MineActionEvent setGoldNum(int goldNum) {
        this.putInt("gold_num", goldNum);
        return this;
    }

    public MineActionEvent setLanding(byte landing) {
        this.putInt("landing", landing);
        return this;
    }
}
