/*
 * Declares an empty abstract class with no members, only for subclassing.
 */
package com.cmcm.onews.config;

public abstract class BaseConfig {

}
