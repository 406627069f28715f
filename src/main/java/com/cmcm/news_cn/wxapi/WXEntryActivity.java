/*
 * Passes WeChat's intents to the SDK's IWXAPI, which calls onReq or onResp on this activity. Every
 * path ends in finish, so the screen never stays open. Only a successful authorization answer that
 * carries the expected state is forwarded as a broadcast.
 */
package com.cmcm.news_cn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cmcm.ad.common.util.LocalBroadcastHelper;
import com.cmcm.stimulate.withdrawcash.wxapi.WechatSDKUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The screen WeChat opens with its answer (the app package's wxapi.WXEntryActivity). The code of an
 * authorization that WechatSDKUtil asked for goes to WechatLoginManager as the local broadcast it
 * listens for; then the screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        IWXAPI api = WechatSDKUtil.getInstance(getApplicationContext()).getApi();
        // When there is no API object or the SDK does not handle the intent, no callback follows,
        // so the screen closes here.
        if (api == null || !api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A cancelled or denied authorization, any other response type, or a state that differs
        // from the one the request carried closes the screen without a broadcast.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK
                && WechatSDKUtil.REQUEST_AUTH_STATE_ANUM.equals(((SendAuth.Resp) resp).state)) {
            Intent answer = new Intent(WechatSDKUtil.WECHAT_LOGIN_RECEIVER_FILTER);
            answer.putExtra(WechatSDKUtil.WECHAT_LOGIN_CODE, ((SendAuth.Resp) resp).code);
            LocalBroadcastHelper.getInstance(this).sendBroadcast(answer);
        }
        finish();
    }
}
