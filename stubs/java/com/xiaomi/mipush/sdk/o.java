package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for MiPush's command result (MiPushCommandMessage, obfuscated o): a() the command
 * ("register"...), b() its arguments (the token for a registration), c() the result code, d() the
 * reason, e() the category.
 */
public class o implements Serializable {
    private final String command;
    private final List<String> arguments;
    private final long resultCode;
    private final String reason;

    public o(String command, List<String> arguments, long resultCode, String reason) {
        this.command = command;
        this.arguments = arguments;
        this.resultCode = resultCode;
        this.reason = reason;
    }

    public String a() {
        return command;
    }

    public List<String> b() {
        return arguments;
    }

    public long c() {
        return resultCode;
    }

    public String d() {
        return reason;
    }

    /**
     * The category is always null in this stub. MiPush's command message carries the category it
     * was sent with.
     */
    public String e() {
        return null;
    }
}
