/*
 * Forced event for the cmnewscn_news_tab_action table recording a type id and an operation.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class NewsTabActionEvent extends InfocEvent {

    /**
     * Byte codes that setOperation stores as the ints 1 and 2.
     */
    public final static byte OPERATION_1 = 0x1;
    public final static byte OPERATION_2 = 0x2;

    public NewsTabActionEvent() {
        super("cmnewscn_news_tab_action");
        markForced();
    }

    public NewsTabActionEvent setTypeId(String typeId) {
        this.putString("type_id", typeId);
        return this;
    }

    public NewsTabActionEvent setOperation(byte operation) {
        this.putInt("operation", operation);
        return this;
    }
}
