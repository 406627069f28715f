/*
 * Forced event for the cmnewscn_novels_push table carrying one push_action byte.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class NovelPushEvent extends InfocEvent {

    public NovelPushEvent() {
        super("cmnewscn_novels_push");
        markForced();
    }

    public NovelPushEvent setPushAction(byte pushAction) {
        this.putInt("push_action", pushAction);
        return this;
    }
}
