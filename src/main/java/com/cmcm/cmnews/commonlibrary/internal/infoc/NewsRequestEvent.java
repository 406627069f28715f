/*
 * Forced event for the cmnewscn_news_request table with a reason code, an error code and the type
 * id of the request.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class NewsRequestEvent extends InfocEvent {

    public final static byte REASON_1 = 0x01;
    public final static byte REASON_2 = 0x02;
    public final static byte REASON_3 = 0x03;
    public final static byte REASON_4 = 0x04;

    public NewsRequestEvent() {
        super("cmnewscn_news_request");
        markForced();
    }

    public NewsRequestEvent setReason(byte reason) {
        this.putInt("reason", reason);
        return this;
    }

    /**
     * The error code is a string, so non-numeric codes pass through unchanged.
     */
    public NewsRequestEvent setErrorCode(String errorCode) {
        this.putString("error_code", errorCode);
        return this;
    }

    public NewsRequestEvent setTypeId(String typeId) {
        this.putString("type_id", typeId);
        return this;
    }
}
