/*
 * Event for the cmnewscn_invitetask_action table with an operation code plus friend and gold
 * counts. Each setter stores one field and returns the event for chaining.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class InviteTaskActionEvent extends InfocEvent {

    public static final byte OPERATION_1 = 1;
    public static final byte OPERATION_2 = 2;
    public static final byte OPERATION_3 = 3;

    public InviteTaskActionEvent() {
        super("cmnewscn_invitetask_action");
    }

    public InviteTaskActionEvent setOperation(byte operation) {
        this.putInt("operation", operation);
        return this;
    }

    /**
     * These counts are full ints, unlike the byte operation code.
     */
    public InviteTaskActionEvent setFriendNum(int friendNum) {
        this.putInt("friend_num", friendNum);
        return this;
    }

    public InviteTaskActionEvent setGoldNum(int goldNum) {
        this.putInt("gold_num", goldNum);
        return this;
    }
}
