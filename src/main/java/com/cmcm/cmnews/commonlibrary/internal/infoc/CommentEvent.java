/*
 * Builds the cmnewscn_comment report; byte arguments are widened to int when stored, so (byte) -1
 * stays -1, and each setter returns the event for chaining.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class CommentEvent extends InfocEvent {

    public CommentEvent() {
        super("cmnewscn_comment");
    }

    public CommentEvent setOpType(byte opType) {
        this.putInt("op_type", opType);
        return this;
    }

    public CommentEvent setChannelType(byte channelType) {
        this.putInt("channel_type", channelType);
        return this;
    }

    public CommentEvent setCode(int code) {
        this.putInt("code", code);
        return this;
    }
}
