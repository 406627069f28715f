/*
 * Stand-in for the cloud-config SDK: the listener told whether the config was loaded at init.
 */
package com.drarivik.cloudconfig.deepcloudconfig;

public interface e {
    /** The config was loaded. */
    void a();

    /** Loading failed with a code and a message. */
    void a(int code, String message);
}
