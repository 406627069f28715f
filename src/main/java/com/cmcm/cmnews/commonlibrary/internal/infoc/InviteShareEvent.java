/*
 * Event for the cmnewscn_invitetask_share table recording the source and operation of an invite
 * share.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class InviteShareEvent extends InfocEvent {

    /**
     * The byte constants are widened to int when stored, so SOURCE_2 is reported as the integer 2.
     */
    public static final byte SOURCE_1 = 1;
    public static final byte SOURCE_2 = 2;
    public static final byte SOURCE_3 = 3;
    public static final byte OPERATION_1 = 1;
    public static final byte OPERATION_2 = 2;

    public InviteShareEvent() {
        super("cmnewscn_invitetask_share");
    }

    public InviteShareEvent setSource(byte source) {
        this.putInt("source", source);
        return this;
    }

    public InviteShareEvent setOperation(byte operation) {
        this.putInt("operation", operation);
        return this;
    }
}
