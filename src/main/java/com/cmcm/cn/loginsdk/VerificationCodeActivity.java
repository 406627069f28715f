/*
 * Runs the screen where a user enters the SMS code sent to a phone number and, on success,
 * completes the login and syncs with a server. On entry it asks LoginSDK for a code and starts a
 * 60-second countdown; the resend button appears only after the countdown ends. A complete code
 * goes to LoginSDK.doPhoneLogin. On success the phone access token is saved and LoginTask runs on
 * a new thread, which fetches the profile, stores the account and then posts the tokens to
 * SYNC_URL, finishing with RESULT_SYNC_OK on HTTP 200. Failures from callbacks and worker code go
 * through mainHandler, so onMessage shows them on the main thread. The deadline field is shared by
 * startCountdown, CountdownTimer, onCountdownFinished and the network-error message.
 */
package com.cmcm.cn.loginsdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cm.gags.common.WeakHandler;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.device.DeviceInfo;
import com.cmcm.cn.loginsdk.login.LoginRequest;
import com.cmcm.cn.loginsdk.login.PhoneLogin;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;
import com.cmcm.cn.loginsdk.view.DialogFactory;
import com.cmcm.cn.loginsdk.view.VerificationCodeView;
import com.cmcm.download.util.NetworkUtils;
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationCodeActivity extends Activity
        implements DialogInterface.OnCancelListener, View.OnClickListener,
        WeakHandler.MessageListener, VerificationCodeView.OnCodeFinishListener {

    public static final int REQUEST_CODE = 1000;
    /**
     * Result codes passed to setResult: RESULT_SYNC_OK only after the sync POST returns 200,
     * RESULT_SKIP when skip is tapped; back sets neither.
     */
    public static final int RESULT_SYNC_OK = 10001;
    public static final int RESULT_SKIP = 10002;
    /**
     * Message codes for mainHandler, handled in onMessage on the main looper.
     */
    private static final int MSG_NETWORK_ERROR = 1;
    private static final int MSG_SHOW_TEXT = 2;
    private static final int MSG_LOGIN_FAILED = 3;
    private static final int MSG_SHOW_KEYBOARD = 4;
    /**
     * Milliseconds between initViews and the MSG_SHOW_KEYBOARD message that opens the soft
     * keyboard on the code field.
     */
    private static final long KEYBOARD_DELAY_MS = 100;
    private static final String SYNC_URL = "https://sync.example/1/api/coin/sync";
    /**
     * JSON keys of the sync request body built in syncCoins.
     */
    private static final String KEY_APP_TOKEN = "app_token";
    private static final String KEY_APK_VERSION = "apkversion";
    private static final String KEY_APK_CHANNEL = "apkchannel";
    private static final String KEY_XAID = "xaid";
    private static final String KEY_BUSINESS_ID = "businessid";
    private static final String KEY_DEVICE_TOKEN = "device_token";
    private static final String BUSINESS_ID = "YOUR_BUSINESS_ID";

    private TextView timeText;
    private Button codeAgainButton;
    private View verifyAgainTip;
    private VerificationCodeView codeEdit;
    private String phone;
    private CountdownTimer countdownTimer;

    /**
     * Wall-clock time in ms when a resend is allowed; 0 means no countdown is running, so the next
     * startCountdown sends a new code.
     */
    private long deadline = 0;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so messages sent from worker threads or SDK callbacks are handled
     * on the UI thread.
     */
    private WeakHandler<VerificationCodeActivity> mainHandler =
            new WeakHandler<>(Looper.getMainLooper(), this, this);
    private LoginTask loginTask;
    /**
     * Entry source read from the intent (default 1) and passed to every reportLanding call.
     */
    private byte source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_verification_code);

        // readIntent must run first so phone is set before initViews displays it and
        // startCountdown sends a code to it; initViews must precede startCountdown, which uses
        // timeText and verifyAgainTip.
        readIntent();
        initViews();
        startCountdown();
    }

    private void loginWithCode(String code) {
        // Without a network only a toast is shown; no dialog appears and the entered code stays in
        // the field.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.login_error_invalid_network_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog.show();
        // Result arrives in a LoginStateHandler in ACTION_LOGIN mode, which saves the token and
        // starts LoginTask.
        LoginSDK.getInstance().doPhoneLogin(VerificationCodeActivity.this,
                phone, code, "-1", new LoginStateHandler(LoginStateHandler.ACTION_LOGIN));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_NETWORK_ERROR:
                // Setting deadline to now makes the next CountdownTimer run compute 0 seconds and
                // call onCountdownFinished, so the resend button shows at once.
                deadline = System.currentTimeMillis();
                timeText.postDelayed(countdownTimer, 0);
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.login_error_invalid_network_tip), Toast.LENGTH_LONG).show();
                break;
            case MSG_SHOW_TEXT:
                String text = (String) msg.obj;
                Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
                break;
            case MSG_LOGIN_FAILED:
                try {
                    // Dismisses only a showing dialog of a live activity; the catch logs any
                    // failure so the error toast is still shown.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        if (!VerificationCodeActivity.this.isFinishing()
                                && !VerificationCodeActivity.this.isDestroyed()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.login_error_tip), Toast.LENGTH_LONG).show();
                break;
            case MSG_SHOW_KEYBOARD:
                InputMethodManager inputManager = (InputMethodManager) this.getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                EditText editText = codeEdit.getEditText();
                if (inputManager != null && editText != null) {
                    inputManager.showSoftInput(editText, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Action bytes sent to reportAction: 2 for back, 4 for skip, 3 for resend.
        if (v.getId() == R.id.tv_back) {
            reportAction((byte) 2);
            finish();
        } else if (v.getId() == R.id.tv_skip) {
            reportAction((byte) 4);
            setResult(RESULT_SKIP);
            finish();
        } else if (v.getId() == R.id.code_again_btn) {
            reportAction((byte) 3);
            if (codeEdit != null) {
                // Clears the old code before requesting a new one.
                codeEdit.clearCode();
            }
            // The resend button is only visible once the countdown has set deadline to 0, so this
            // call sends a new code.
            startCountdown();
        }
    }

    private void reportAction(byte action) {
        try {
            // Any exception from reporting is swallowed so it never blocks navigation or login.
            LoginSDK.getLoginInfoc().reportLanding(source, action, (byte) 0, 2);
        } catch (Exception ignore) {
        }

    }

    @Override
    public void onCodeFinish(String code) {
        // Called by VerificationCodeView once a full code is entered.
        loginWithCode(code);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only hides the dialog; nothing here cancels the pending doPhoneLogin, whose callback can
        // still arrive.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        String tmpPhone = intent.getStringExtra("phone");
        // Records the landing (action 1) with the source just read.
        this.source = intent.getByteExtra("source", (byte) 1);
        reportAction((byte) 1);

        // The "phone" extra is required here, since a null value would fail on equals. Only a
        // different number resets deadline; the same number keeps it, so the countdown resumes
        // without sending another code.
        if (!tmpPhone.equals(phone)) {
            phone = tmpPhone;
            deadline = 0;
        }
    }

    /**
     * start count down.
     */
    private void startCountdown() {
        if (countdownTimer == null) {
            countdownTimer = new CountdownTimer();
        }
        showCountdown();
        // Integer seconds left. With 45,300 ms left this gives 45, so ticking resumes without a
        // send; with 999 ms left it gives 0, which counts as expired and sends a new code.
        long seconds = (deadline - System.currentTimeMillis()) / 1000L;
        if (seconds <= 0) {
            // Opens a new 60-second window, starts ticking immediately, then requests the code.
            deadline = System.currentTimeMillis() + 60 * 1000;
            timeText.postDelayed(countdownTimer, 0);
            LoginSDK.getInstance().sendVerifyCode(phone, "-1",
                    new LoginStateHandler(LoginStateHandler.ACTION_SEND_CODE));
        } else {
            timeText.postDelayed(countdownTimer, 0);
        }
    }

    private void initViews() {
        TextView back = findViewById(R.id.tv_back);
        TextView skip = findViewById(R.id.tv_skip);
        TextView phoneTextView = findViewById(R.id.inputverify_phone);
        timeText = findViewById(R.id.inputverify_time);
        verifyAgainTip = findViewById(R.id.verify_again_tip);
        codeAgainButton = findViewById(R.id.code_again_btn);
        codeEdit = findViewById(R.id.verify_code_edit);

        skip.setVisibility(View.VISIBLE);
        back.setText(R.string.pre);

        phoneTextView.setText(this.phone);

        back.setOnClickListener(this);
        skip.setOnClickListener(this);
        codeAgainButton.setOnClickListener(this);
        codeEdit.setOnCodeFinishListener(this);

        // The activity is the cancel listener, so cancelling the dialog reaches onCancel.
        progressDialog = DialogFactory.createDialog(
                VerificationCodeActivity.this, "登录中", "", VerificationCodeActivity.this);
        mainHandler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, KEYBOARD_DELAY_MS);

    }

    /**
     * when countdown finished.
     */
    private void onCountdownFinished() {
        // Resetting deadline to 0 lets the next startCountdown send a fresh code.
        deadline = 0;
        verifyAgainTip.setVisibility(View.GONE);
        codeAgainButton.setVisibility(View.VISIBLE);
    }

    private void showCountdown() {
        verifyAgainTip.setVisibility(View.VISIBLE);
        codeAgainButton.setVisibility(View.GONE);
    }

    /**
     * One LoginTask is reused; the bean is set before each new thread starts it.
     */
    private void runLoginTask(UserInfoBean bean) {
        if (loginTask == null) {
            loginTask = new LoginTask();
        }
        loginTask.setBean(bean);
        new Thread(loginTask).start();
    }

    /**
     * Callback for both sendVerifyCode and doPhoneLogin; loginType chooses the handling.
     * reportResult reports 1 for success and 2 for error.
     */
    private class LoginStateHandler implements LoginStateCallback {
        static final int ACTION_LOGIN = 1;
        static final int ACTION_SEND_CODE = 2;

        private int loginType = 0;

        LoginStateHandler(int loginType) {
            this.loginType = loginType;
        }

        void reportResult(int result) {
            try {
                LoginSDK.getLoginInfoc().reportLanding(source, (byte) 0, (byte) 0, result);
            } catch (Exception ignore) {
            }
        }

        @Override
        public void onSuccess(UserInfoBean bean) {
            reportResult(1);
            switch (loginType) {
                case LoginStateHandler.ACTION_LOGIN:
                    // The token is stored before LoginTask runs, because syncCoins later reads it
                    // back as app_token.
                    AppSaveAccountInfoUtils.savePhoneLoginAccessToken(getApplicationContext(), bean.getAccessToken());
                    runLoginTask(bean);
                    break;
                case LoginStateHandler.ACTION_SEND_CODE:
                    // A successful send needs nothing more; the countdown is already running.
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            reportResult(2);
            switch (loginType) {
                case LoginStateHandler.ACTION_LOGIN: {
                    progressDialog.dismiss();
                    String showText;
                    // -100 maps to the network tip, 10000 to warn_ver_error, and any other code to
                    // the general login error.
                    if (errorCode == -100) {
                        showText = getResources()
                                .getString(R.string.login_error_invalid_network_tip);
                    } else if (errorCode == 10000) {
                        showText = getResources().getString(R.string.warn_ver_error);
                    } else {
                        showText = getResources().getString(R.string.login_error_tip);
                    }
                    // The toast text is sent through mainHandler so it is shown on the main
                    // thread.
                    Message msg = Message.obtain();
                    msg.what = MSG_SHOW_TEXT;
                    msg.obj = showText;
                    mainHandler.sendMessage(msg);
                }
                break;
                case LoginStateHandler.ACTION_SEND_CODE: {
                    // Only -100 ends the countdown early; other send errors leave it running. The
                    // case then falls into default, which only breaks.
                    if (errorCode == -100) {
                        mainHandler.sendEmptyMessage(MSG_NETWORK_ERROR);
                    }
                }
                default:
                    break;
            }
        }
    }

    private class CountdownTimer implements Runnable {
        @Override
        public void run() {
            // With 59,500 ms left this shows "59s" and posts again after one second; at 0 or less
            // it stops reposting and calls onCountdownFinished.
            long seconds = (deadline - System.currentTimeMillis()) / 1000L;
            if (seconds <= 0) {
                onCountdownFinished();
            } else {
                timeText.setText(String.valueOf(seconds + "s"));
                timeText.postDelayed(this, 1000);
            }
        }
    }

    /**
     * Posts the phone and device tokens as JSON. With no device token it reports the login failed
     * and sets no result.
     */
    private void syncCoins() {
        Map<String, Object> map = new HashMap<>();
        String token = AppSaveAccountInfoUtils.getDeviceLoginAccessToken(this);
        if(TextUtils.isEmpty(token)){
            notifyLoginFailed();
            return;
        }
        // app_token is the phone-login token; apkversion and apkchannel are always "1"; xaid comes
        // from DeviceInfo.
        map.put(KEY_APP_TOKEN, AppSaveAccountInfoUtils.getPhoneLoginAccessToken(this));
        map.put(KEY_APK_VERSION, String.valueOf(1));
        map.put(KEY_APK_CHANNEL, String.valueOf(1));
        map.put(KEY_XAID, String.valueOf(DeviceInfo.getXaid(this)));
        map.put(KEY_BUSINESS_ID, BUSINESS_ID);
        map.put(KEY_DEVICE_TOKEN, token);
        try {
            URL url = new URL(SYNC_URL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            connection.setRequestProperty("accept", "application/json");
            JSONObject object = new JSONObject(map);
            String body = object.toString();
            byte[] buffer = body.getBytes();
            // Content-Length is the byte count of the encoded body, not its character count.
            connection.setRequestProperty("Content-Length", String.valueOf(buffer.length));
            OutputStream os = connection.getOutputStream();
            os.write(buffer);
            os.flush();
            os.close();
            // Only HTTP 200 counts as success; any other status or an exception goes to
            // notifyLoginFailed.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                setResult(RESULT_SYNC_OK);
                finish();
            } else {
                notifyLoginFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notifyLoginFailed();
        }
    }

    /**
     * run starts PhoneLogin.loginUser with this object as its callback; onSuccess completes the
     * account and starts the sync.
     */
    private class LoginTask implements LoginRequest.LoginRequestCallback, Runnable {
        private UserInfoBean bean;

        void setBean(UserInfoBean bean) {
            this.bean = bean;
        }

        @Override
        public void run() {
            PhoneLogin.loginUser(VerificationCodeActivity.this, this);
        }

        @Override
        public void onSuccess(String dataJson) {
            try {
                // Expects {"data":{"nickname","uniq_code","mobile"}}. All three are read before
                // anything is saved, so a missing key throws JSONException and nothing is stored.
                JSONObject root = new JSONObject(dataJson);
                JSONObject object = root.getJSONObject("data");
                String nickName = object.getString("nickname");
                String inviteCode = object.getString("uniq_code");
                String mobile = object.getString("mobile");
                // Adds the nickname to the bean before saving it; the invite code and mobile
                // number are stored separately, and the sync runs last.
                bean.setNickName(nickName);
                AccountStorage.getInstance(VerificationCodeActivity.this).saveAccount(bean);
                AppSaveAccountInfoUtils.saveInviteCode(VerificationCodeActivity.this, inviteCode);
                AppPreferences.getInstance().setPhoneNumber(mobile);
                syncCoins();
            } catch (JSONException e) {
                e.printStackTrace();
                notifyLoginFailed();
            }
        }

        @Override
        public void onError() {
            notifyLoginFailed();
        }
    }

    private void notifyLoginFailed() {
        // Can be called from any thread; the failure is handled on the main looper.
        mainHandler.sendEmptyMessage(MSG_LOGIN_FAILED);
    }
}
