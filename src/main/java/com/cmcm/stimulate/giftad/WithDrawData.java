/*
 * Read-only withdrawal record whose three string fields are filled from outside and are only read
 * back through getters.
 */
package com.cmcm.stimulate.giftad;

/**
 * One withdrawal record: amount in cents, date, and status ("1" in progress, "2" paid, "3" failed).
 */
public class WithDrawData {
    private String amount;
    private String date;
    private String statu;

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getStatu() {
        return statu;
    }
}
