/*
 * Withdrawal confirmation dialog that shows the bound WeChat avatar, with one button that opens
 * the WeChat app and one that submits the withdrawal. The avatar comes from a URL saved in
 * AppPreferences: a background thread downloads it and posts either the bitmap or an error code to
 * a Handler, which falls back to the launcher icon on every failure. Submitting reads the saved
 * access token and the coin and money values from WechatLoginManager's static fields, then sends
 * them through AnumNetworkController. The outcome comes back as toasts and a WithDrawListener
 * refresh. A switch in AppConfig can block submission and show a repair message instead.
 */
package com.cmcm.stimulate.withdrawcash.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.cmcm.ad.stimulate.R;
import com.cmcm.cmnews.commonlibrary.AppConfig;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.stimulate.giftad.AnumNetworkController;
import com.cmcm.stimulate.giftad.AnumNetworkRequestCallback;
import com.cmcm.stimulate.giftad.CustomToast;
import com.cmcm.stimulate.withdrawcash.WithdrawCashActivity;
import com.cmcm.stimulate.withdrawcash.data.WithDrawListener;
import com.cmcm.stimulate.withdrawcash.wxapi.WechatLoginManager;
import com.google.gson.JsonObject;
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 *Withdrawal dialog shown for the withdraw button
 */

public class WithDrawCashDialog extends Dialog implements View.OnClickListener{
    private Button mChangeAccountBtn;
    private Button mWithDrawBtn;
    private CircleImageView mWechatHeadImg;
    /**
     * Message codes sent from the download thread to handler: a decoded bitmap, an IOException, or
     * a non-200 response.
     */
    public static final int GET_DATA_SUCCESS = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int SERVER_ERROR = 3;
    /**
     * The avatar bitmap last shown, whether downloaded or the launcher-icon fallback.
     */
    private Bitmap mBitmap;
    private Context mContext;
    /**
     * Told to refresh its host after a successful withdrawal.
     */
    private WithDrawListener mWithDrawListener;
    private AnumProgressDialog mWithProgressDialog;
    public WithDrawCashDialog(Context context,WithDrawListener withDrawListener){
        super(context);
        this.mContext = context;
        this.mWithDrawListener = withDrawListener;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getWindow() != null){
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.withdraw_cash_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        initOnClickListener();
    }
    private void initView(){
        mChangeAccountBtn = findViewById(R.id.change_wx_account_btn);
        mWithDrawBtn = findViewById(R.id.with_draw_btn);
        mWechatHeadImg = findViewById(R.id.wechat_head_icon);
        String headimgurl = AppPreferences.getInstance().getWechatHeadUrl();
        // With no saved avatar URL, the launcher icon is shown right away and the download is
        // skipped.
        if(TextUtils.isEmpty(headimgurl)){
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
            mWechatHeadImg.setBitmap(mBitmap);
        }else {
            getWechatHeadImageURL(headimgurl);
        }
    }
    private void initOnClickListener(){
        mChangeAccountBtn.setOnClickListener(this);
        mWithDrawBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        if(v.getId() == R.id.change_wx_account_btn){
            openWechat();
            dismiss();
        }else if(v.getId() == R.id.with_draw_btn){
            // With the switch off, the dialog stays open: the failure is reported when the host is
            // WithdrawCashActivity, and a repair toast is shown. With the switch on, the request
            // is sent and the dialog closes at once. The callbacks then use mContext and the
            // listener, not the dialog's views.
            if (!AppConfig.getInstance().isWechatTipsOn()) {
                if(mContext instanceof WithdrawCashActivity){
                    ((WithdrawCashActivity)mContext).reportWithDrawWeiXinFail();
                }
                CustomToast.show(mContext, mContext.getString(R.string.system_repairing));
            }else {
                withDraw();
                dismiss();
            }
        }
    }

    private void withDraw(){
        // Kept in a field so that either callback can dismiss and clear it through
        // dismissProgress.
        mWithProgressDialog = new AnumProgressDialog(mContext,R.string.get_login_state);
        // Token, coin and money are read when the request is built, and the coin and money strings
        // come from WechatLoginManager's static fields.
        String token = AppPreferences.getInstance().getWechatAccessToken();
        AnumNetworkController.getInstance(mContext).withDraw(new AnumNetworkRequestCallback<JsonObject>(){
            @Override
            public void onSuccess(JsonObject data) {
                dismissProgress();
                mWithDrawListener.refreshActivity();
                Toast.makeText(mContext,R.string.withdraw_apply_success,Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFail(int errorCode, String message) {
                dismissProgress();
                // Each listed error code picks its own message resource, and any other code keeps
                // the generic failure message.
                int appRepaceId = R.string.withdraw_apply_fail;
                if(errorCode==-24){
                    appRepaceId = R.string.withdraw_apply_fail_24;
                }else if(errorCode == -1){
                    appRepaceId = R.string.withdraw_apply_fail_1;
                }else if(errorCode == -65535){
                    appRepaceId = R.string.withdraw_apply_fail_65535;
                }else if(errorCode == -10){
                    appRepaceId = R.string.withdraw_apply_fail_10;
                }else if(errorCode == -25){
                    appRepaceId = R.string.withdraw_apply_fail_25;
                }else if(errorCode == -65534){
                    appRepaceId = R.string.withdraw_apply_fail_65534;
                }
                //Report the failed withdrawal with the coin amount and the rounded money
                try{
                    int coin = Integer.parseInt(WechatLoginManager.mCoin);
                    // Money is parsed as a float and rounded to a whole number by "%.0f": "12.6"
                    // becomes "13" and then 13. A value that doesn't parse, such as a non-numeric
                    // string, throws and is caught. The report is then skipped, but the toast
                    // still shows.
                    int money =Integer.parseInt(String.format(Locale.CHINA,"%.0f",Float.parseFloat(WechatLoginManager.mMoney)));
                    StatsReporter.getInstance().reportByteRange3((byte) 0, 3, coin, money);
                }catch (Exception e){
                    e.printStackTrace();
                }
                Toast.makeText(mContext,appRepaceId,Toast.LENGTH_SHORT).show();
            }
        },token, WechatLoginManager.mCoin, WechatLoginManager.mMoney);
    }

    private void dismissProgress() {
        // The null check plus clearing the field makes a second call a no-op.
        if (mWithProgressDialog != null) {
            mWithProgressDialog.dismiss();
            mWithProgressDialog = null;
        }
    }
    private void  openWechat(){
        Intent intent= new Intent();
        // Launches WeChat's launcher activity by explicit component. NEW_TASK is needed because
        // mContext need not be an Activity.
        ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        mContext.startActivity(intent);
    }
    /**
     * Runs the download on a new thread, since network access is not allowed on the main thread,
     * and hands the results to handler for the view update.
     */
    public void getWechatHeadImageURL(final String path){
        new Thread(){
            public void run(){
                try {
                    URL url = new URL(path);
                    HttpURLConnection con = (HttpURLConnection) url
                            .openConnection();
                    con.setRequestMethod("GET");
                    // The connect timeout is 10000 ms; a slower connect throws an IOException,
                    // which is reported as NETWORK_ERROR.
                    con.setConnectTimeout(10000);
                    if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = con.getInputStream();
                        // decodeStream returns null for data it cannot decode, and the handler
                        // then treats the null bitmap like an error.
                        Bitmap bm  = BitmapFactory.decodeStream(is);
                        Message mssage = Message.obtain();
                        mssage.obj = bm;
                        mssage.what = GET_DATA_SUCCESS;
                        handler.sendMessage(mssage);
                        is.close();
                    }else{
                        handler.sendEmptyMessage(SERVER_ERROR);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(NETWORK_ERROR);
                }
            }
        }.start();
    }
    /**
     * Created during construction with the no-argument Handler, so it runs messages on the looper
     * of the thread that built the dialog, and that thread must have a looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DATA_SUCCESS:
                    mBitmap = (Bitmap)msg.obj;
                    if(mBitmap != null){
                        mWechatHeadImg.setBitmap(mBitmap);
                    }else{
                        mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                        mWechatHeadImg.setBitmap(mBitmap);
                    }
                    break;
                case NETWORK_ERROR:
                    mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                    mWechatHeadImg.setBitmap(mBitmap);
                    break;
                case SERVER_ERROR:
                    mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_launcher);
                    mWechatHeadImg.setBitmap(mBitmap);
                    break;
            }
        };
    };
}
