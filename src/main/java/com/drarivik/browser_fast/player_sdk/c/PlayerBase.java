/*
 * Empty class with no members, usable only as a named type or base.
 */
package com.drarivik.browser_fast.player_sdk.c;

public class PlayerBase {

}
