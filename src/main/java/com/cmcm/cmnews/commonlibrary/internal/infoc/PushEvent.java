/*
 * Builds the cmnewscn_push report from three ints stored under id_low, id and ntype; each setter
 * returns the event so calls chain.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class PushEvent extends InfocEvent {

    public PushEvent() {
        super("cmnewscn_push");
    }

    public PushEvent setIdLow(int idLow) {
        this.putInt("id_low", idLow);
        return this;
    }

    public PushEvent setId(int id) {
        this.putInt("id", id);
        return this;
    }

    public PushEvent setNType(int nType) {
        this.putInt("ntype", nType);
        return this;
    }
}
