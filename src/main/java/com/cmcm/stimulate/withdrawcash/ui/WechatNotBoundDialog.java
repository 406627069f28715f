/*
 * Dialog with a single bind button that starts WeChat authorization through WechatLoginManager and
 * then closes itself. The result arrives later in a callback, which shows a success or failure
 * toast on the main thread. A failure is also reported to the host when the host is
 * WithdrawCashActivity. The callback uses only the stored context and none of the dialog's views,
 * so it still works after the dialog is dismissed.
 */
package com.cmcm.stimulate.withdrawcash.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.withdrawcash.WithdrawCashActivity;
import com.cmcm.stimulate.withdrawcash.wxapi.WechatLoginManager;

/**
 *WeChat binding dialog
 */
public class WechatNotBoundDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button mBoundBtn;

    public WechatNotBoundDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-title must be requested before setContentView, and the transparent window background
        // leaves only the layout's own background visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.wechat_unbound_dialog);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mBoundBtn = findViewById(R.id.bound_btn);
        mBoundBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bound_btn) {
            // Authorization is only started here, and dismiss follows at once without waiting for
            // the result.
            requestWx();
            dismiss();
        }
    }

    private void requestWx() {
        // The arguments 1 and true go to WechatLoginManager as they are, and the callback receives
        // only a success flag.
        WechatLoginManager.getInstance().requestAuth(1, getContext(), true, new WechatLoginManager.IWechatLoginCall() {
            @Override
            public void onLoginResult(final boolean result) {
                // The result comes on LoginSDK's worker thread; the toast belongs on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            //Binding succeeded
                            Toast.makeText(mContext,R.string.wechat_auth_success,Toast.LENGTH_SHORT).show();
                        } else {
                            //Binding authorization failed
                            // The bind failure is reported only when the host is WithdrawCashActivity.
                            if(mContext instanceof WithdrawCashActivity){
                                ((WithdrawCashActivity)mContext).reportBindWeiXinFail();
                            }
                            Toast.makeText(mContext,R.string.wechat_auth_fail,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });//Request authorization
    }
}
