package com.coloros.mcssdk.mode;

/**
 * Part of the OPPO push SDK stand-in (com.coloros.mcssdk): a message that the push service hands to
 * PushService.processMessage, with its content.
 */
public class CommandMessage {
    private final String content;

    public CommandMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "CommandMessage{content=" + content + "}";
    }
}
