/*
 * Shows the stored login history in a centred dialog so the user can pick a past account. The
 * constructor inflates a list of AccountStorage's history users, puts it into the given dialog and
 * sizes the dialog. Picking a row hands that user to LoginStateCallback and then closes the
 * dialog. When the history is empty, show() does nothing.
 */
package com.cmcm.cn.loginsdk.historyui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cmcm.cn.loginsdk.R;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.cmcm.cn.loginsdk.callback.LoginStateCallback;
import com.cmcm.cn.loginsdk.newstorage.AccountStorage;

import java.util.List;

public class LoginHistoryDiglog {
    private static final int DLG_WIDTH = 314;
    private static final int DLG_HEIGHT = 253;

    private Dialog mDialog;
    private Context mContext;
    /**
     * True when the history list was empty at construction time; show() then returns without
     * showing.
     */
    private boolean isNon = false;

    private LoginStateCallback loginStateCallback;

    @Deprecated
    public LoginHistoryDiglog(final Context context, final AlertDialog dialog, LoginStateCallback dialogListener) {
        // mContext must be set first, because getLoginView and dp2px read it. The dialog must not
        // be null, since setContentView is called on it before any null check.
        mContext = context;
        mDialog = dialog;
        mDialog.setContentView(getLoginView());
        adjustDialog();
        // Stored after the view is built. The item listener reads this field at click time, so it
        // still sees this value.
        loginStateCallback = dialogListener;
    }

    public void show() {
        if (isNon) {
            return;
        }
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Sizes the window to 314 x 253 dp and centres it. FLAG_ALLOW_LOCK_WHILE_SCREEN_ON lets the
     * screen lock normally while the dialog is up.
     */
    private void adjustDialog() {
        if (mDialog == null) {
            return;
        }
        final Window window = mDialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        final WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = dp2px(DLG_WIDTH);
        params.height = dp2px(DLG_HEIGHT);
        window.setAttributes(params);
    }

    private View getLoginView() {
        try {
            View loginView = View.inflate(mContext, R.layout.dlg_login, null);
            loginView.findViewById(R.id.rlAddAccount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding an account only closes the dialog; no callback fires.
                    mDialog.dismiss();
                }
            });
            ListView lvUsers = loginView.findViewById(R.id.lvUsers);

            final List<UserInfoBean> userInfos = AccountStorage.getInstance(mContext).getHistoryUsers();
            
            isNon = userInfos.isEmpty() ? true : false;

            lvUsers.setAdapter(new UserAdapter(mContext, userInfos));
            lvUsers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Without a callback the tap is ignored and the dialog stays open.
                    if (loginStateCallback == null) {
                        return;
                    }
                    try {
                        loginStateCallback.onSuccess(userInfos.get(position));
                    } catch (Throwable e) {
                        // Any failure while delivering the user, including one thrown inside
                        // onSuccess, is reported as error code 3. The dialog is dismissed either
                        // way.
                        loginStateCallback.onError(3, "null");
                    }
                    dismiss();
                }
            });
            return loginView;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Rounds half up by adding 0.5 before truncating. At density 2.625, 314 dp becomes 824.25 +
     * 0.5 = 824.75, which truncates to 824 px.
     */
    public int dp2px(float dp) {
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
