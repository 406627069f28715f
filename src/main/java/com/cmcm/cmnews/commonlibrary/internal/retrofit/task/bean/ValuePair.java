/*
 * Mutable holder for two int values, first and second, which both default to 0.
 */
package com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean;

public class ValuePair {
    private int firstValue;
    private int secondValue;

    public int getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }
}
