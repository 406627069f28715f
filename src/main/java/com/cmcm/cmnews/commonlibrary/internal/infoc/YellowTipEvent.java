/*
 * Forced event for the cmnewscn_news_yellow_tips table carrying one yellow_tip code, either 1 or
 * 2.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

public class YellowTipEvent extends InfocEvent {

	public final static byte YELLOW_TIP_1 = 0x01;
	public final static byte YELLOW_TIP_2 = 0x02;

	public YellowTipEvent() {
		super("cmnewscn_news_yellow_tips");
		markForced();
	}

	public YellowTipEvent setYellowTip(byte yellowTip) {
		this.putInt("yellow_tip", yellowTip);
		return this;
	}

}
