/*
 * Callback giving an ObservableScrollView's new and old scroll offsets.
 */
package com.cmcm.onews.ui;

public interface ScrollChangedListener {
	public void onScrollChanged(ObservableScrollView view,int l, int t, int oldl, int oldt);

}
