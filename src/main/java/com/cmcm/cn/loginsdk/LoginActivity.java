/*
 * Collects a phone number, shows it as three, four and four digits while it is typed, and opens
 * VerificationCodeActivity with the bare digits. Callers enter through start(), which does nothing
 * when AccountStorage already holds a login and otherwise records a static source code that every
 * landing report and the verification intent carry. onCreate binds the views, builds the clickable
 * agreement text and focuses the field, and a delayed handler message then raises the keyboard.
 * The verification page answers through onActivityResult with request code 1000, and a success or
 * cancel result closes this page as well.
 */
package com.cmcm.cn.loginsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cm.gags.common.WeakHandler;
import com.cmcm.cn.loginsdk.cache.CommonUtils;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.stimulate.giftad.CustomToast;

/***
 * 手机号登录activity，用户可以输入手机号跳转输入验证码页面
 */
public class LoginActivity extends Activity implements TextWatcher, View.OnClickListener, WeakHandler.MessageListener {

    public static final String SOURCE_ID_95 = "95";
    public static final String SOURCE_ID_96 = "96";
    public static final String SOURCE_ID_5 = "5";
    public static final String SOURCE_ID_18 = "18";
    public static final String SOURCE_ID_NONE = "-1";
    private EditText            phoneEdit;
    private Button              loginButton;
    private TextView            userAgreementView;
    private InputMethodManager  inputMethodManager;
    private boolean             hasEdited = false;
    private WeakHandler<LoginActivity> handler = new WeakHandler<>(this, this);
    /**
     * Source code sent with every landing report and to the verification page. It is static, so it
     * outlives each launch: an id that start() does not map keeps the previous value, and it is 0
     * if no mapped id was ever passed.
     */
    private static byte loginSource;


    private static final int    MSG_SHOW_KEYBOARD = 1;
    private static final long   KEYBOARD_DELAY_MS = 100;
    private static final String ACTION_LOGIN      = "loginsdk.start.login_cn.news";
    private static final String USER_RULE_URL     = "https://reader.example/h5/read/v1/rule.html";

    /***
     * 启动手机号登录页面，已登录时不启动
     * @param context
     * @param sourceId 启动来源
     */
    public static void start(Context context, String sourceId) {
        // With a stored login no page is shown, and loginSource is not touched.
        if (AccountStorage.getInstance(context).isLoggedIn()) {
            return;
        }

        //source映射
        if ("3".equals(sourceId)) {
            loginSource = 1;
        }
        if ("1".equals(sourceId)) {
            loginSource = 2;
        }
        Intent intent = new Intent(ACTION_LOGIN, Uri.parse("info://" + sourceId));
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindViews();
        setupAgreement();
        setupInput();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Step 1 is reported on every resume, so coming back from the verification or agreement
        // page reports the landing again.
        reportLoginEvent((byte) 1);
    }

    /**
     * If LoginSDK was initialised without a reporter, getLoginInfoc() is null. The resulting
     * exception is swallowed here together with any other, so reporting never stops the page.
     */
    private void reportLoginEvent(byte step) {
        try {
            LoginSDK.getLoginInfoc().reportLanding(loginSource, (byte) 0, step, (byte) 2);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideKeyboard();
        // With the manager cleared, a keyboard message still queued from setupInput does nothing
        // in onMessage.
        inputMethodManager = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_phone_btn) {
            reportLoginEvent((byte) 5);
            hideKeyboard();
            openVerification();
        } else if (id == R.id.login_phone_skip) {
            reportLoginEvent((byte) 2);
            hideKeyboard();
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Thirteen characters is the full formatted number, eleven digits plus two spaces. The
        // button is enabled only at that length, and step 3 is reported each time the length is
        // reached.
        if (13 == charSequence.length()) {
            reportLoginEvent((byte) 3);
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }

        // An empty field needs no formatting, and the cursor code below would index into an empty
        // builder.
        if (charSequence.length() == 0) {
            return;
        }

        // 手机号按 xxx xxxx xxxx 的格式插入空格
        StringBuilder nums = new StringBuilder();
        for (int j = 0; j < charSequence.length(); j++) {
            // Keeps digits, and keeps spaces only at index 3 or 8. After each append, a length of
            // 4 or 9 whose last character is not a space gets a space inserted before that
            // character; for example, a fourth digit turns "1381" into "138 1".
            if (j == 3 || j == 8 || charSequence.charAt(j) != ' ') {
                nums.append(charSequence.charAt(j));
                if (nums.length() == 4 || nums.length() == 9) {
                    if (nums.charAt(nums.length() - 1) != ' ') {
                        nums.insert(nums.length() - 1, ' ');
                    }
                }
            }
        }
        if (!nums.toString().equals(charSequence.toString())) {
            // Cursor fix-up: before is the removed count. Typing "1" after "138" yields "138 1"
            // with a space at start=3, so the cursor moves to 5.
            int index = start + 1;
            // Deleting the space at index 3 of "138 1234" gives "1381234" with start 3 and before
            // 1. The rebuild restores "138 1234", which has a space at 3, so index drops from 4 to
            // 3 and the cursor stays in front of the space.
            if (nums.charAt(start) == ' ') {
                if (before == 0) {
                    index++;
                } else {
                    index--;
                }
            } else {
                if (before == 1) {
                    index--;
                }
            }
            // setText fires onTextChanged again, but the text is already formatted by then, so the
            // equality check above ends the recursion.
            phoneEdit.setText(nums.toString());
            phoneEdit.setSelection(index);
        }
        if (!hasEdited) {
            hasEdited = true;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void onMessage(Message msg) {
        if (msg.what == MSG_SHOW_KEYBOARD) {
            if (inputMethodManager != null && phoneEdit != null) {
                inputMethodManager.showSoftInput(phoneEdit, 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code openVerification uses. Result 10001 closes the page with a
        // success toast, 10002 closes it silently, and any other result leaves the user here to
        // try again.
        if (requestCode == 1000) {
            if (resultCode == 10001 || resultCode == 10002) {
                if (resultCode == 10001) {
                    CustomToast.show(this, R.string.login_success, 3000);
                }
                finish();
            }
        }
    }

    private void bindViews() {
        phoneEdit = findViewById(R.id.login_phone_edit);
        loginButton = findViewById(R.id.login_phone_btn);
        userAgreementView = findViewById(R.id.login_phone_user_agreement);
        TextView skipButton = findViewById(R.id.login_phone_skip);
        phoneEdit.addTextChangedListener(this);
        loginButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    private void setupAgreement() {
        String agreement = CommonUtils.getString(this, R.string.login_phone_terms);
        String userAgreement = CommonUtils.getString(this, R.string.login_phone_user_terms);
        // The terms string must contain "<u>": only the text before it is kept, and the user terms
        // are appended after it. Without the marker, indexOf returns -1 and substring throws.
        String agreementFormat = agreement.substring(0, agreement.indexOf("<u>"));
        StringBuilder content = new StringBuilder(agreementFormat).append(userAgreement);
        SpannableString spannableAgreement = new SpannableString(content);
        // The span covers exactly the appended user terms. A tap reports step 4 and asks an
        // in-package web viewer to show the agreement, with the title and address as extras; if no
        // viewer can be started, the exception is dropped and the tap does nothing.
        spannableAgreement.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    //前景色
                    ds.setColor(0xFF3176B9);
                }

                @Override
                public void onClick(@NonNull View widget) {
                    reportLoginEvent((byte) 4);
                    Intent intent = new Intent();
                    intent.setPackage(getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Resources res = getResources();
                    String title = "";
                    if (res != null) {
                        title = res.getString(R.string.about_user_terms);
                    }
                    intent.setAction("cmcm.keyboard.webviewer");
                    intent.putExtra("agrement_title", title);
                    intent.putExtra("url", USER_RULE_URL);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }, content.indexOf(userAgreement), content.indexOf(userAgreement) + userAgreement.length(),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userAgreementView.setText(spannableAgreement);
        // A ClickableSpan only receives taps when its TextView uses LinkMovementMethod.
        userAgreementView.setMovementMethod(LinkMovementMethod.getInstance());
        hasEdited = false;
    }

    private void setupInput() {
        inputMethodManager =
                (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        phoneEdit.requestFocus();
        phoneEdit.setFocusable(true);
        phoneEdit.setFocusableInTouchMode(true);
        // The keyboard is requested by a message delayed by KEYBOARD_DELAY_MS instead of directly,
        // so the request happens after onCreate has returned; the handler delivers it to
        // onMessage.
        handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, KEYBOARD_DELAY_MS);
    }

    private void hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0, null);
        }
    }

    private void openVerification() {
        String phone = phoneEdit.getText().toString();
        // The spaces added by onTextChanged are removed, so the verification page gets only the
        // eleven digits, together with loginSource.
        phone = phone.replaceAll(" ", "");
        Intent intent = new Intent(this, VerificationCodeActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("source", loginSource);
        startActivityForResult(intent, 1000);
    }
}
