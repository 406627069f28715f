/*
 * Shows the stored account history as a list dialog and hands the picked account back to the
 * caller. startActivity first checks AppSaveAccountInfoUtils.isLogOut, loads the history through
 * AccountHistoryStore on TaskExecutor, and then launches this activity for a result. onCreate
 * builds the view before reading data, because initData fills lvUsers. Picking a row saves that
 * account through AccountStorage on a new thread and returns it under RESULT_CODE_CALLBACKUSER
 * with result code RESULT_CODE_CALLBACK. Every exit path calls clearCache, so AccountHistoryStore
 * drops what it holds.
 */
package com.cmcm.cn.loginsdk.historyui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmcm.cn.loginsdk.R;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.cache.CommonUtils;
import com.cmcm.cn.loginsdk.cache.TaskExecutor;
import com.cmcm.cn.loginsdk.newstorage.AccountHistoryStore;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;
import com.cmcm.cn.loginsdk.newstorage.AppSaveAccountInfoUtils;

import java.util.List;

/**
 * 历史账号页面
 */
public class LoginHistoryDiglogActivity extends Activity {
    public static String RESULT_CODE_HISTORY = "history";
    private static final int DLG_WIDTH = 314;
    private static final int DLG_HEIGHT = 253;
    private ListView lvUsers;
    private List<UserInfoBean> userInfos;

        /**
         * Extra key for the chosen UserInfoBean; RESULT_CODE_CALLBACK serves both as the request
         * code in startActivity and as the result code set on selection.
         */
        public static String RESULT_CODE_CALLBACKUSER = "LoginCallBack";
    public static int RESULT_CODE_CALLBACK = 23;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_login);
        initView();
        initData(getIntent());
        initClickListener();
    }

    /**
     * Fixes the list height at 180 dp converted to pixels, so longer histories stay inside the
     * dialog's bounds.
     */
    private void adjustList() {
        ViewGroup.LayoutParams linearParams = lvUsers
                .getLayoutParams();
        linearParams.height = CommonUtils.dpToPx(this, 180.0F);
        lvUsers.setLayoutParams(linearParams);
    }

    private void initData(Intent intent) {
        try {
            if (intent == null) {
                finish();
                return;
            }

            userInfos = AccountHistoryStore.loadUserInfos(this);
            if (userInfos.isEmpty()) {
                finish();
            }


            UserAdapter adapter = new UserAdapter(this,
                    userInfos);
            lvUsers.setAdapter(adapter);
            // Only lists of three or more entries get the fixed height; shorter ones keep the
            // layout's own height.
            if (userInfos.size() >= 3) {
                adjustList();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            finish();
        }
    }

    private void initView() {
        lvUsers = findViewById(R.id.lvUsers);
        setFinishOnTouchOutside(true);
    }

    private void initClickListener() {

        // Adding an account only drops the cached history and closes the dialog, with no result
        // set.
        findViewById(R.id.rlAddAccount).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearCache();
                        finish();
                    }
                });
        if (lvUsers != null) {
            lvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // The selected account is saved off the main thread. The finally block clears
                    // the cache and finishes even when saving throws, and in that case no result
                    // is set.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                UserInfoBean userInfoBean = userInfos.get(position);
                                Intent data = new Intent();
                                AccountStorage.getInstance(LoginHistoryDiglogActivity.this).saveAccount(userInfoBean);
                                data.putExtra(RESULT_CODE_CALLBACKUSER, userInfoBean);
                                setResult(RESULT_CODE_CALLBACK, data);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            } finally {
                                clearCache();
                                finish();
                            }
                        }
                    }).start();
                }
            });
        }
    }

    /**
     * 页面结束清理引用
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCache();
    }

    /**
     * 清理内存引用
     */
    private void clearCache() {
        AccountHistoryStore.clear();
    }

    public static void startActivity(final Activity activity) {
        // The dialog opens only when AppSaveAccountInfoUtils reports a logged-out state; otherwise
        // the call does nothing.
        if (!AppSaveAccountInfoUtils.isLogOut(activity)) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Loads the history on the TaskExecutor thread before launching; failures in
                    // loading or launching are only printed.
                    AccountHistoryStore.loadUserInfos(activity);
                    Intent intent = new Intent(activity,
                            LoginHistoryDiglogActivity.class);
                    activity.startActivityForResult(intent, RESULT_CODE_CALLBACK);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
