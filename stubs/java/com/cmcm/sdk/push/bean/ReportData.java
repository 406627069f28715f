package com.cmcm.sdk.push.bean;

/**
 * Part of the CM push SDK stand-in: the device data that goes with a push id: q() the device id,
 * s() the channel (the phone maker).
 */
public class ReportData {
    String deviceId;
    String channel;

    public String q() {
        return deviceId;
    }

    public String s() {
        return channel;
    }
}
