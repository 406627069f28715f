/*
 * Checks the WeChat authorization path and LoginSDK.loginTTg against LocalServer. setUp asks
 * WechatLoginManager for authorization with a callback that puts each result into the queue.
 * answer builds an authorization response, sends it through the SDK's message channel, and creates
 * WXEntryActivity from the intent that was started, which handles the response and finishes. A
 * successful code signs in and stores the WeChat token, while a denied one calls nothing back;
 * tearDown clears the stored account.
 */
package com.cmcm.cn.loginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.news_cn.stub.server.LocalServer;
import com.cmcm.news_cn.wxapi.WXEntryActivity;
import com.cmcm.stimulate.withdrawcash.wxapi.WechatLoginManager;
import com.cmcm.stimulate.withdrawcash.wxapi.WechatSDKUtil;
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * WeChat bind for withdrawal from WechatLoginManager.requestAuth: WeChat's answer opens
 * WXEntryActivity, whose code signs the WeChat account in through LoginSDK.loginWx (third_login).
 * LoginSDK.loginTTg posts its user info encrypted with the asset's public key to the same third_login.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginTest {
    private Application app;
    /**
     * The requestAuth callback from setUp fills this queue, and tests poll it with a timeout, so a
     * missing answer shows as null.
     */
    private final BlockingQueue<Boolean> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        WechatLoginManager.getInstance().requestAuth(1, app, false, results::add);
    }

    @After
    public void tearDown() {
        AccountStorage.getInstance(app).clearAccount();
    }

    /** WeChat opens the app's entry screen with an authorization answer, as its SDK channel sends it. */
    private WXEntryActivity answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The state is the same constant the request side uses for authorization.
        resp.state = WechatSDKUtil.REQUEST_AUTH_STATE_ANUM;
        Bundle bundle = new Bundle();
        // The response is written into the bundle as the SDK's channel carries it.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        // The send must report success. The activity it starts is only recorded on the
        // application's shadow, so it is taken from there and built by hand.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The activity is only created, and then the main looper is idled so that its posted work
        // runs; it must finish after handling the answer.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void wechatCodeSignsTheWechatAccountIn() throws Exception {
        answer(BaseResp.ErrCode.ERR_OK, "wx-code-" + System.nanoTime());

        // A true result from the manager's callback means the code led to a sign-in and the WeChat
        // auth flag was set.
        assertEquals(Boolean.TRUE, results.poll(20, TimeUnit.SECONDS));
        assertTrue(AppPreferences.getInstance().isWechatAuth());
        // The parser stores the account right after it calls back.
        PhoneLoginTest.waitFor("account stored", () -> AccountStorage.getInstance(app).getUserInfo() != null);
        UserInfoBean user = AccountStorage.getInstance(app).getUserInfo();
        assertEquals(13, user.getLoginType());
        // The stored account's access token is the same one kept as the WeChat token.
        assertEquals(user.getAccessToken(), AppPreferences.getInstance().getWechatAccessToken());
    }

    @Test
    public void aRefusedAuthorizationSignsNobodyIn() throws Exception {
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);

        // A denied answer reaches no callback within a second, so nothing is stored and the auth
        // flag stays false.
        assertNull(results.poll(1, TimeUnit.SECONDS));
        assertFalse(AppPreferences.getInstance().isWechatAuth());
        assertNull(AccountStorage.getInstance(app).getUserInfo());
    }

    /** A sign-in callback that puts each signed-in user into the queue. */
    private static LoginStateCallback signedInto(BlockingQueue<UserInfoBean> users) {
        // onError is ignored, so a failed sign-in shows as a null poll on the queue.
        return new LoginStateCallback() {
            @Override
            public void onSuccess(UserInfoBean user) {
                users.add(user);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        };
    }

    @Test
    public void ttgUserInfoSignsThatUserIn() throws Exception {
        BlockingQueue<UserInfoBean> users = new LinkedBlockingQueue<>();
        LoginStateCallback callback = signedInto(users);
        // The second argument becomes the login type, 9001 here, and the JSON nickname becomes the
        // user's nickname.
        LoginSDK.getInstance().loginTTg(app, "9001", "{\"open_id\":\"ttg-42\",\"nickname\":\"ttg player\"}", callback);

        UserInfoBean user = users.poll(20, TimeUnit.SECONDS);
        assertEquals("ttg player", user.getNickName());
        assertEquals(9001, user.getLoginType());
        PhoneLoginTest.waitFor("account stored", () -> AccountStorage.getInstance(app).getUserInfo() != null);
        // The stored account is the one that was called back.
        assertEquals(user.getAccountId(), AccountStorage.getInstance(app).getUserInfo().getAccountId());
    }

    @Test
    public void ttgUserInfoWhileSignedInIsBoundAndCalledBack() throws Exception {
        BlockingQueue<UserInfoBean> users = new LinkedBlockingQueue<>();
        LoginStateCallback callback = signedInto(users);
        LoginSDK.getInstance().loginTTg(app, "9001", "{\"open_id\":\"ttg-1\",\"nickname\":\"ttg owner\"}", callback);
        UserInfoBean owner = users.poll(20, TimeUnit.SECONDS);
        PhoneLoginTest.waitFor("account stored", () -> AccountStorage.getInstance(app).getUserInfo() != null);

        // Signed in, so the second account is bound to the first (third_bind).
        LoginSDK.getInstance().loginTTg(app, "9002", "{\"open_id\":\"ttg-2\",\"nickname\":\"ttg other\"}", callback);
        // Binding keeps the owner's account, so the callback gives the first account's id, not a
        // new one.
        UserInfoBean bound = users.poll(20, TimeUnit.SECONDS);
        assertEquals(owner.getAccountId(), bound.getAccountId());
    }
}
