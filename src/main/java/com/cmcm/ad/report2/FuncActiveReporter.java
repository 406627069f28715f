/*
 * Sends one function-active record for each reportClick call, carrying the given function id.
 */
package com.cmcm.ad.report2;

import com.cmcm.ad.callback.ClickCallback;

public class FuncActiveReporter implements ClickCallback {
    @Override
    public void reportClick(String func) {
        new FuncActiveReport()
                .setFuncId(func)
                .report();
    }

}
