/*
 * Receives Huawei HMS push callbacks and forwards each into the SDK's PushDispatcher tagged
 * "huawei". onToken keeps the token in PushTokenStore, onPushMsg takes raw payload bytes, and
 * onEvent takes the "pushMsg" string of an event bundle. Both message paths separate a head from
 * the content through PushMessage, report that head with PushReporter, and wrap content, tag and
 * head in a CMPushSDKMessage for dispatch. onPushState only logs.
 */
package com.cmcm.brand.huawei;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.sdk.log.SdkLog;
import com.cmcm.sdk.push.PushReporter;
import com.cmcm.sdk.push.api.CMPushSDKMessage;
import com.cmcm.sdk.push.api.PushDispatcher;
import com.cmcm.sdk.push.bean.PushMessage;
import com.cmcm.sdk.push.bean.PushMessageHead;
import com.cmcm.sdk.stat.StatReporter;
import com.huawei.hms.support.api.push.PushReceiver;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPushRevicer extends PushReceiver {
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        SdkLog.b("======onToken==========\n" + "+regid:" + token);

        // 获取注册token、regid后，可自行执行保存。
        PushTokenStore store = PushTokenStore.getInstance(context);
        // Only a token that differs from store.getToken() is written back, with a regtime in whole
        // seconds, and reported as a registration. A repeat token sends an empty event with flag
        // 1. A null token throws here.
        if(!token.equals(store.getToken())) {
            store.setToken(token);
            long regTime = System.currentTimeMillis() / 1000L;
            store.setRegTime(regTime);

            Map<String, String> params = new HashMap<String, String>();
            params.put("platform", "huawei");
            params.put("regtime", String.valueOf(regTime));
            StatReporter.a().a(context, "sdk_register_hw", params, 0, null);
        } else {
            StatReporter.a().a(context, "", null, 1, null);
        }

        // 向PushDispatcher分发获取到的token
        PushDispatcher.a().a(context, token, extras, "huawei");
    }

    /**
     * Returns false when nothing is dispatched, which happens for an empty payload or when
     * msgObj.d() is true. Every other path returns true, even after a parse exception.
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        SdkLog.b("======onPushMsg==========");
        String content = null;
        try {
            content = new String(msg, "UTF-8");
            SdkLog.b("content:" + content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        PushMessageHead head = null;
        CMPushSDKMessage msgIntent = new CMPushSDKMessage();
        try {
            if(TextUtils.isEmpty(content)) return false;
            PushMessage msgObj = new PushMessage();
            // content is replaced by what b returns, and head is read only after that call.
            content = msgObj.b(content);
            head = msgObj.a();
            if (head != null) {
                // When d() is true the head is reported with code -1 and the message is dropped.
                // Otherwise it is reported with code 1 and dispatched.
                if(msgObj.d()) {
                    PushReporter.a().a(context, -1, head.a(), head.b(), "huawei", 0);
                    return false;
                } else {
                    PushReporter.a().a(context, 1, head.a(), head.b(), "huawei", 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        msgIntent.b(content);
        msgIntent.a("huawei");
        // a(true) and the dispatcher's b method are used only on this payload path; onEvent uses
        // neither.
        msgIntent.a(true);
        msgIntent.a(head);
        PushDispatcher.a().b(context, bundle, msgIntent);
        return true;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle bundle) {
        SdkLog.b("======onEvent==========");
        super.onEvent(context, event, bundle);
        String content = bundle.getString("pushMsg");
        PushMessageHead head = null;
        CMPushSDKMessage msgIntent = new CMPushSDKMessage();
        if(!TextUtils.isEmpty(content)) {
            try {
                // Only the first element of a JSON array is examined. An empty array or a
                // non-object first element gives null and leaves content as sent. Malformed JSON
                // jumps to the catch with head still null.
                JSONObject object = new JSONArray(content).optJSONObject(0);
                if(object != null && (object.has("_cm_msg") || object.has("_cm_head"))) {
                    // read the head before it is stripped from the content
                    String headStr = object.optString("_cm_head");
                    // Example: [{"_cm_msg":"hi","_cm_head":"h"}] becomes "hi",
                    // [{"_cm_head":"h","k":"v"}] becomes {"k":"v"}, and [{"_cm_head":"h"}] becomes
                    // an empty string.
                    if(object.has("_cm_msg")) {
                        content = object.optString("_cm_msg");
                    } else {
                        object.remove("_cm_head");
                        if(object.length()>0) {
                            content = object.toString();
                        } else {
                            content = "";
                        }
                    }
                    PushMessage msgObj = new PushMessage();
                    // headStr is the empty string when there is no _cm_head, and it is still
                    // passed to a.
                    msgObj.a(headStr);
                    head = msgObj.a();
                    if (head != null) {
                        PushReporter.a().a(context, 2, head.a(), head.b(), "huawei", 1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msgIntent.b(content);
        msgIntent.a("huawei");
        msgIntent.a(head);
        // Dispatch runs even when content is empty or no head was found.
        PushDispatcher.a().a(context, bundle, msgIntent);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        SdkLog.b("======onPushState==========");
    }
}
