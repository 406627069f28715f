package com.cmcm.sdk.push.api;

import com.cmcm.sdk.push.bean.PushMessageHead;
import com.xiaomi.mipush.sdk.p;

import java.io.Serializable;

/**
 * Stand-in for the CM push SDK's message (com.cmcm.sdk.push.api.CMPushSDKMessage) that reaches the
 * app's CMPushSDKReceiver: getRegId/getBrand, and the setters the vendor receivers call:
 * a(vendor message), b(content), a(brand), a(passThrough), a(head).
 */
public class CMPushSDKMessage implements Serializable {
    private String regId;
    private String brand;
    private String content;
    private String messageId;
    private boolean passThrough;
    private PushMessageHead head;

    public String getRegId() {
        return regId;
    }

    public String getBrand() {
        return brand;
    }

    void setRegId(String regId) {
        this.regId = regId;
    }

    public void a(p miMessage) {
        this.messageId = miMessage.a();
    }

    public void b(String content) {
        this.content = content;
    }

    public void a(String brand) {
        this.brand = brand;
    }

    public void a(boolean passThrough) {
        this.passThrough = passThrough;
    }

    public void a(PushMessageHead head) {
        this.head = head;
    }
}
