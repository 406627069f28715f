/*
 * Stand-in for the RxPermissions library (not served by any registry): the outcome of one
 * permission request. Only the members that the app reads.
 */
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
