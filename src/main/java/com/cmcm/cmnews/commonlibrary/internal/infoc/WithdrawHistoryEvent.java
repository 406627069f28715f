/*
 * Forced event for the cmnewscn_withdraw_history table recording a coin amount and a status code.
 */
package com.cmcm.cmnews.commonlibrary.internal.infoc;

/**
 * 历史提现
 */
public class WithdrawHistoryEvent extends InfocEvent {

	/**
	 * Status codes stored as the ints 1 to 3.
	 */
	public static final byte STATUS_1 = 0x01;
	public static final byte STATUS_2 = 0x02;
	public static final byte STATUS_3 = 0x03;

	public WithdrawHistoryEvent() {
		super("cmnewscn_withdraw_history");
		markForced();
	}

	public WithdrawHistoryEvent setCoins(int coins) {
		this.putInt("coins", coins);
		return this;
	}

	public WithdrawHistoryEvent setStatus(byte status) {
		this.putInt("status", status);
		return this;
	}
}
