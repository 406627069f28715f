/*
 * Callback that the withdraw dialog invokes after a successful withdrawal.
 */
package com.cmcm.stimulate.withdrawcash.data;

public interface WithDrawListener {
    void refreshActivity();
}
