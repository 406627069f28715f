/*
 * Event for the cmnewscn_newguide_red table with an operation code and a coin count.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class NewGuideRedEvent extends InfocEvent {

    /**
     * Unlike most events here, these codes are ints and setOperation takes an int.
     */
    public static final int OPERATION_1 = 1;
    public static final int OPERATION_2 = 2;

    public NewGuideRedEvent() {
        super("cmnewscn_newguide_red");
    }

    public NewGuideRedEvent setOperation(int operation) {
        this.putInt("operation", operation);
        return this;
    }

    public NewGuideRedEvent setCoins(int coins) {
        this.putInt("coins", coins);
        return this;
    }
}
