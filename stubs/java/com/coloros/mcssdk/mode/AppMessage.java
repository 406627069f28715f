package com.coloros.mcssdk.mode;

/**
 * Part of the OPPO push SDK stand-in (com.coloros.mcssdk): a message that the push service hands to
 * PushService.processMessage, with its content.
 */
public class AppMessage {
    private final String content;

    public AppMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "AppMessage{content=" + content + "}";
    }
}
