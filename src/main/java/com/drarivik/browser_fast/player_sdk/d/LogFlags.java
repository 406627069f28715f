/*
 * Holds one compile-time constant that is true exactly when Logger.VERBOSE_ENABLED is true.
 */
package com.drarivik.browser_fast.player_sdk.d;

public class LogFlags {
	public static final boolean ENABLED = (true && Logger.VERBOSE_ENABLED);
}
