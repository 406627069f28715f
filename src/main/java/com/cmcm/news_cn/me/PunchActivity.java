/*
 * Asks the task server for the week's sign-in calendar once, when the screen is created, and binds
 * it into the sign-in layout. The back button only closes the screen.
 */
package com.cmcm.news_cn.me;

import android.os.Bundle;
import android.view.View;

import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.bean.SignInCalendar;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.BaseTaskRequest;
import com.cmcm.cmnews.commonlibrary.internal.retrofit.task.request.SignInCheckTask;
import com.cmcm.news_cn.CMNewsActivity;
import com.cmcm.news_cn.R;
import com.cmcm.news_cn.task.SignInItemLayout;

/**
 * The daily check-in page (the sun on the news tab, the banner on the task tab): the week's
 * sign-in calendar from the task server, where the user signs in for today's coins.
 */
public class PunchActivity extends CMNewsActivity {
    private SignInItemLayout signInLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch);
        signInLayout = findViewById(R.id.layout_punch_sign_in);
        findViewById(R.id.iv_punch_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SignInCheckTask task = new SignInCheckTask();
        task.setListener(new BaseTaskRequest.ResultCallback<SignInCalendar>() {
            @Override
            public void onSuccess(final SignInCalendar calendar) {
                // The layout is bound and made visible only here, on the main thread, whichever
                // thread the callback runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The answer can come after the user has left the page; a finishing
                        // activity is not bound.
                        if (!isFinishing()) {
                            signInLayout.bind(PunchActivity.this, calendar);
                            signInLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // On a failed request the calendar stays as the layout left it, and no message is
            // shown.
            @Override
            public void onError(int code, String message) {
            }
        });
        task.checkSignIn(this);
    }
}
