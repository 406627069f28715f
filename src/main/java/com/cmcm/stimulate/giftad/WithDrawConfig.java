/*
 * Withdrawal option: money and discount are held as floats, while select is a client-side UI flag.
 */
package com.cmcm.stimulate.giftad;

/**
 * One amount offered for withdrawal: money in cents, the coin discount, and whether it is chosen.
 */
public class WithDrawConfig {
    private float money;
    private float discount;
    /**
     * transient keeps select out of Java and Gson serialisation, so it stays false until setSelect
     * is called.
     */
    private transient boolean select;

    public float getMoney() {
        return money;
    }

    public float getDiscount() {
        return discount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
