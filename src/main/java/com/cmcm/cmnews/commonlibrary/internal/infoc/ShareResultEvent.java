/*
 * Builds the cmnewscn_share_result report from six fields, strings for cache_key and body_type and
 * ints for the rest; each setter stores one value and returns the event, so a caller chains only
 * the fields it knows.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class ShareResultEvent extends InfocEvent {

    public ShareResultEvent() {
        super("cmnewscn_share_result");
    }

    public ShareResultEvent setCacheKey(String cacheKey) {
        this.putString("cache_key", cacheKey);
        return this;
    }

    public ShareResultEvent setErrCode(int errCode) {
        this.putInt("err_code", errCode);
        return this;
    }

    public ShareResultEvent setResult(int result) {
        this.putInt("result", result);
        return this;
    }

    /**
     * body_type is text, unlike the int label and result fields.
     */
    public ShareResultEvent setBodyType(String bodyType) {
        this.putString("body_type", bodyType);
        return this;
    }

    public ShareResultEvent setLabel(int label) {
        this.putInt("label", label);
        return this;
    }

    public ShareResultEvent setInviteDate(int inviteDate) {
        this.putInt("invite_date", inviteDate);
        return this;
    }
}
