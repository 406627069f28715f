/*
 * Takes the form's views once inflated and prefills the contact saved by FeedBackController. A tap
 * on send checks the text, saves the contact, hides the keyboard through the hosting
 * FeedBackActivity if one was set, and posts the form with the shared OkHttp client. The reply
 * arrives on an OkHttp thread, and done moves back to the main thread to show the outcome; on
 * success it clears the text and closes the activity. The host activity must forward state saving
 * and onDestroy, which cancels a pending request.
 */
package com.cmcm.stimulate.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cmcm.ad.stimulate.R;
import com.telbenex.common.http.network.ApiClients;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The feedback form: text and contact, sent with the app's info (FeedBackController.getAppInfo) as a
 * form to the feedback server. The contact is kept for the next time.
 */
public class FeedbackLayout extends LinearLayout {
    static final String FEEDBACK_URL = "https://api.example/1/api/feedback";
    private static final String KEY_CONTENT = "feedback_content";

    /** The contact the user gave last time, and which kind of contact was chosen. */
    public static class ContactInfo {
        public String mContact;
        public int mSelectedIndex;
    }

    private FeedBackActivity mActivity;
    private FeedBackController mController;
    private EditText mContent;
    private EditText mContact;
    /**
     * Only the latest request, kept so onDestroy can cancel it; each send replaces it.
     */
    private Call mCall;
    /**
     * Bound to the main looper, since OkHttp callbacks run off the UI thread and Toasts and views
     * must be touched on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public FeedbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mController = new FeedBackController(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContent = findViewById(R.id.feedback_content);
        mContact = findViewById(R.id.feedback_contact);
        // Prefills the last saved contact; the controller is built in the constructor, so it
        // exists here.
        mContact.setText(mController.getLastFeedbackContactForEmail().mContact);
        findViewById(R.id.feedback_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    public void setActivity(FeedBackActivity activity) {
        mActivity = activity;
    }

    public void onSaveInstanceState(Bundle outState) {
        // Only the text is saved; the contact comes back from the controller on the next inflate.
        outState.putString(KEY_CONTENT, mContent.getText().toString());
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mContent.setText(savedInstanceState.getString(KEY_CONTENT, ""));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        if (mCall != null) {
            mCall.cancel();
        }
    }

    private void send() {
        final String content = mContent.getText().toString().trim();
        // Blank or whitespace-only text is refused with a toast, and nothing is saved or sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getContext(), R.string.feedback_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        final String contact = mContact.getText().toString().trim();
        // The contact is stored before sending, so it is kept even if the request fails.
        mController.setLastFeedbackContactForEmail(0, contact);
        if (mActivity != null) {
            mActivity.hideInput();
        }
        AppInfo info = mController.getAppInfo();
        FormBody body = new FormBody.Builder()
                .add("content", content)
                .add("contact", contact)
                .add("app_id", info.appId)
                .add("channel", String.valueOf(info.channelId))
                .add("version", String.valueOf(info.version))
                .add("model", String.valueOf(info.model))
                .add("sysversion", String.valueOf(info.sysversion))
                .add("syslang", String.valueOf(info.syslang))
                .add("mcc", String.valueOf(info.mcc))
                .add("uuid", String.valueOf(info.uuid))
                .add("android_id", String.valueOf(info.androidId))
                .build();
        mCall = ApiClients.getOkHttpClient().newCall(new Request.Builder().url(FEEDBACK_URL).post(body).build());
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                boolean ok = false;
                try {
                    // Success needs both an HTTP 2xx and a JSON body whose code is 0; a missing
                    // code counts as -1, and an unreadable body leaves ok false.
                    ok = response.isSuccessful() && new JSONObject(response.body().string()).optInt("code", -1) == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closing in finally frees the connection whether or not the body was read.
                    response.close();
                }
                done(ok);
            }
        });
    }

    private void done(final boolean sent) {
        // Posted, not run directly, because this is called from OkHttp's callback thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), sent ? R.string.feedback_sent : R.string.feedback_failed,
                        Toast.LENGTH_SHORT).show();
                // On failure the text stays, so the user can send it again.
                if (sent) {
                    mContent.setText("");
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                }
            }
        });
    }
}
