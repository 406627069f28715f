package com.cmcm.sdk.push.api;

import java.io.Serializable;
import java.util.List;

/**
 * Part of the CM push SDK stand-in: the result of a command sent to a vendor push service
 * (register, set alias...): a(command), a(resultCode), a(args), b(reason), c(category), d(brand).
 */
public class PushMessageData implements Serializable {
    private String command;
    private long resultCode;
    private List<String> args;
    private String reason;
    private String category;
    private String brand;

    public void a(String command) {
        this.command = command;
    }

    public void a(long resultCode) {
        this.resultCode = resultCode;
    }

    public void a(List<String> args) {
        this.args = args;
    }

    public void b(String reason) {
        this.reason = reason;
    }

    public void c(String category) {
        this.category = category;
    }

    public void d(String brand) {
        this.brand = brand;
    }

    @Override
    public String toString() {
        return brand + " " + command + " " + args + " -> " + resultCode + " " + reason + " " + category;
    }
}
