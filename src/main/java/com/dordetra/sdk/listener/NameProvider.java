/*
 * Supplies a name string on request through a single getter method.
 */
package com.dordetra.sdk.listener;

public interface NameProvider {

    String getName();

}
