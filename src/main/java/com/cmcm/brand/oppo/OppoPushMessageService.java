/*
 * Receives the three OPPO push message kinds (command, app and Spt data) from the ColorOS push
 * service. Each override lets the PushService base handle the message first and logs it. It then
 * calls PushDispatcher's b with a null bundle and a new, empty CMPushSDKMessage, so none of the
 * message's own fields are forwarded.
 */
package com.cmcm.brand.oppo;

import android.content.Context;

import com.cmcm.sdk.log.SdkLog;
import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.cmcm.sdk.push.api.PushDispatcher;
import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class OppoPushMessageService extends PushService {
    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
        SdkLog.b("=====OppoPushMessageService=====CommandMessage======\n" + commandMessage.toString());
        PushDispatcher.a().b(context, null, new CMPushSDKMessage());
    }

    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        SdkLog.b("=====OppoPushMessageService=====AppMessage======\n" + appMessage.toString());
        PushDispatcher.a().b(context, null, new CMPushSDKMessage());
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // Only this overload hands the application context, not the given one, to the base class.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        SdkLog.b("=====OppoPushMessageService=====SptDataMessage======\n" + sptDataMessage.toString());
        PushDispatcher.a().b(context, null, new CMPushSDKMessage());
    }
}
