package com.cmcm.sdk.push.bean;

import java.io.Serializable;

/**
 * Part of the CM push SDK stand-in: the "_cm_head" of a push message: a() the message id, b() its
 * type, and the time (ms) after which it is not to be shown.
 */
public class PushMessageHead implements Serializable {
    String id;
    String type;
    long expire;

    public String a() {
        return id;
    }

    public String b() {
        return type;
    }
}
