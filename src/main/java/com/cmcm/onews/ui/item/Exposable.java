/*
 * Declares a single expose() callback for implementers to define.
 */
package com.cmcm.onews.ui.item;

public interface Exposable {
    public void expose();
}
