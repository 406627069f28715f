/*
 * Receives Xiaomi MiPush callbacks through the a, b and c overrides of PushMessageReceiver and
 * feeds them to PushDispatcher tagged "mipush". a(Context, o) handles command results. A register
 * result with one value is kept in MiTokenStore, and on change it is reported and bound through
 * PushIdBinder. Every non-null command is also copied into a PushMessageData. The p overloads log
 * themselves as click, pass-through and arrival. The first two parse content with PushMessage and
 * report its head before dispatching a CMPushSDKMessage that also carries the raw p.
 */
package com.cmcm.brand.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.log.SdkLog;
import com.cmcm.sdk.push.PushReporter;
import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.cmcm.sdk.push.api.PushDispatcher;
import com.cmcm.sdk.push.api.PushIdBinder;
import com.cmcm.sdk.push.api.PushMessageData;
import com.cmcm.sdk.push.bean.PushMessage;
import com.cmcm.sdk.push.bean.PushMessageHead;
import com.cmcm.sdk.push.bean.ReportData;
import com.cmcm.sdk.push.bean.ReportDataProvider;
import com.cmcm.sdk.stat.StatReporter;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.o;
import com.xiaomi.mipush.sdk.p;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiPushMessageReceiver extends PushMessageReceiver {
    @Override
    public void a(Context context, o commandMessage) {
        SdkLog.b("receive :   onCommandResult" + System.currentTimeMillis());
        // A null command returns after the first log line, with no token handling and no dispatch.
        if (commandMessage == null){
            return;
        }
        String sCommand = commandMessage.a();
        SdkLog.b("======onCommandResult======");
        SdkLog.b("command:" + sCommand);
        String values = "";
        SdkLog.b("MiPushMessageReceiver  Process.myPid():" + android.os.Process.myPid() + "    Process.myTid():" + android.os.Process.myTid());
        List<String> lis = commandMessage.b();
        if (lis != null) {
            // Only a register command with exactly one value is treated as a token. Any other
            // command, or register with zero or several values, goes straight to the
            // PushMessageData dispatch below.
            if ("register".equals(sCommand) && lis != null && lis.size() == 1) {
                values = lis.get(0);
                MiTokenStore store = MiTokenStore.getInstance(context);
                // An unchanged token is not rewritten or rebound and sends only an empty event
                // with flag 1.
                if(!values.equals(store.getToken())) {
                    store.setToken(values);
                    long regTime = System.currentTimeMillis() / 1000L;
                    store.setRegTime(regTime);

                    Map<String, String> params = new HashMap<String, String>();
                    params.put("platform", "mipush");
                    params.put("regtime", String.valueOf(regTime));
                    StatReporter.a().a(context, "sdk_register_mi", params, 0, null);

                    // Bind push id
                    ReportData report = ReportDataProvider.a().a(context);
                    String imei = report.q();
                    String channel = report.s();
                    PushIdBinder.a(context, imei);
                    PushIdBinder.a(context, channel);
                } else {
                    StatReporter.a().a(context, "", null, 1, null);
                }
                // The token is dispatched for new and repeated tokens alike, with a null extras
                // bundle.
                PushDispatcher.a().a(context, values, null, "mipush");
            }
        }
        // Built and dispatched for every non-null command, register or not, copying five of its
        // values plus the "mipush" tag.
        PushMessageData data = new PushMessageData();
        data.b(commandMessage.d());
        data.c(commandMessage.e());
        data.d("mipush");
        data.a(commandMessage.a());
        data.a(commandMessage.c());
        data.a(commandMessage.b());
        PushDispatcher.a().a(context, data);
    }

    @Override
    public void a(Context context, p miMessage) {
        super.a(context, miMessage);
        String sContent = miMessage.d();
        SdkLog.b("======onNotificationMessageClicked======");
        SdkLog.b("sContent:" + sContent);
        PushMessageHead head = null;
        CMPushSDKMessage msgIntent = new CMPushSDKMessage();
        // The raw message is attached before parsing, so it travels with the dispatch even if
        // parsing throws.
        msgIntent.a(miMessage);
        try {
            if(!TextUtils.isEmpty(sContent)) {
                PushMessage msgObj = new PushMessage();
                sContent = msgObj.b(sContent);
                head = msgObj.a();
                if (head != null) {
                    // Clicks are reported with code 2 and a final 1, the same pair Huawei's
                    // onEvent uses.
                    PushReporter.a().a(context, 2, head.a(), head.b(), "mipush", 1);
                }
            }
        } catch (Exception e) {
        }
        // Exceptions above are swallowed without a trace, so dispatch proceeds with whatever
        // sContent and head held. Unlike the pass-through handler, empty content is still
        // dispatched.
        msgIntent.b(sContent);
        msgIntent.a("mipush");
        msgIntent.a(head);
        PushDispatcher.a().a(context, miMessage.p(), msgIntent);
    }

    @Override
    public void b(Context context, p miMessage) {
        super.b(context, miMessage);
        String sContent = miMessage.d();
        SdkLog.b("======onReceivePassThroughMessage======");
        SdkLog.b("pushMsg:" + sContent);
        PushMessageHead head = null;
        CMPushSDKMessage msgIntent = new CMPushSDKMessage();
        msgIntent.a(miMessage);
        try {
            // Empty content returns with no report and no dispatch.
            if(TextUtils.isEmpty(sContent)) return;
            PushMessage msgObj = new PushMessage();
            sContent = msgObj.b(sContent);
            head = msgObj.a();
            if (head != null) {
                // If d() is true the head is reported with code -1 and the message is dropped.
                // Otherwise code 1 and dispatch follow, matching Huawei's onPushMsg.
                if(msgObj.d()) {
                    PushReporter.a().a(context, -1, head.a(), head.b(), "mipush", 0);
                    return;
                } else {
                    PushReporter.a().a(context, 1, head.a(), head.b(), "mipush", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        msgIntent.b(sContent);
        msgIntent.a("mipush");
        // As in Huawei's onPushMsg, a(true) is set and the dispatcher's b method is used.
        msgIntent.a(true);
        msgIntent.a(head);
        PushDispatcher.a().b(context, miMessage.p(), msgIntent);
    }

    @Override
    public void c(Context context, p miMessage) {
        super.c(context, miMessage);
        CMPushSDKMessage msgIntent = new CMPushSDKMessage();
        msgIntent.a(miMessage);
        String sContent = miMessage.d();
        SdkLog.b("======onNotificationMessageArrived======");
        SdkLog.b("sContent:" + sContent);
        // Arrival skips PushMessage parsing and reporting. The raw content goes to a five-argument
        // dispatcher call alongside the message.
        PushDispatcher.a().a(context, sContent, miMessage.p(), msgIntent, "mipush");
    }
}
