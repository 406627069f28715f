/*
 * Shows the user's coin balance and its cash value, lets them pick a withdrawal amount from a
 * server-supplied grid, and runs the checks that lead to a withdrawal or WeChat binding dialog.
 * Each onResume, and each refresh from the withdrawal dialog, requests the config; the response
 * goes through the handler, which fills the balance views and rebuilds the grid. Picking a grid
 * item sets mMoney and mCoin, which withDrawJudge reads with the balance text and copies into
 * WechatLoginManager before a dialog opens. Parse or report failures are caught and only printed.
 */
package com.cmcm.stimulate.withdrawcash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcm.ad.stimulate.R;
import com.cmcm.cmnews.commonlibrary.StatsReporter;
import com.cmcm.stimulate.giftad.AnumNetworkController;
import com.cmcm.stimulate.giftad.AnumNetworkRequestCallback;
import com.cmcm.stimulate.giftad.WithDrawBean;
import com.cmcm.stimulate.giftad.WithDrawConfig;
import com.cmcm.stimulate.withdrawcash.adapter.GridViewAdapter;
import com.cmcm.stimulate.withdrawcash.data.WithDrawListener;
import com.cmcm.stimulate.withdrawcash.ui.CashNotEnoughDialog;
import com.cmcm.stimulate.withdrawcash.ui.GrideViewScroll;
import com.cmcm.stimulate.withdrawcash.ui.WechatNotBoundDialog;
import com.cmcm.stimulate.withdrawcash.ui.WithDrawCashDialog;
import com.cmcm.stimulate.withdrawcash.utils.FloatUtils;
import com.cmcm.stimulate.withdrawcash.wxapi.WechatLoginManager;
import com.telbenex.keyboard.commonutils.preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WithdrawCashActivity extends Activity implements View.OnClickListener {
    private RelativeLayout mWechatWithdrawLayout;
    private ImageView mWithdraw_back;
    private ImageView mWithdraw_record;
    private TextView mCurrentCoinTv;
    private TextView mVirualCoinTv;
    private Button mWithDrawBtn;
    private GrideViewScroll mGridView;
    private GridViewAdapter mGridViewAdapter;

    /**
     * mMoney and mCoin hold the selected item's amount and coin cost as formatted text; they stay
     * empty until the grid has been built once.
     */
    private String mMoney = "";
    private String nMoney  = "";
    private String mCoin = "";
    private ArrayList<WithDrawConfig> mAmountList;

    /**
     * Config amounts are divided by this before they are compared with the cash balance or
     * converted to coins, so an amount of 1000 is weighed as 10.
     */
    private static final float LOCAL_RATE = 100f;

    public static final int MESSAGE_UPDATE = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        initView();
        initOnClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up balance changes made while another screen was in front, and it
        // also resets the grid to its first entry.
        requestWithDrawConfigData();
    }

    private void initView(){
        mCurrentCoinTv = findViewById(R.id.current_coin_tv);
        mVirualCoinTv = findViewById(R.id.virual_coin_tv);
        mWithdraw_back = findViewById(R.id.btn_back);
        mWithdraw_record = findViewById(R.id.icon_record);
        mWithDrawBtn = findViewById(R.id.with_draw_btn);
        mWechatWithdrawLayout = findViewById(R.id.wechat_withdraw_ll);
    }

    private void initData(WithDrawBean bean){
        //设置当前可提现金额
        float total_coin = bean.getTotal_coin();
        float exchange_rate = bean.getExchange_rate();
        // The cash value is coins divided by the exchange rate; for example 5000 coins at a rate
        // of 1000 gives 5.0 before formatting.
        float currentCash = total_coin / exchange_rate;
        mCurrentCoinTv.setText(FloatUtils.formatFloat(currentCash));
        mVirualCoinTv.setText("" + FloatUtils.formatInt(total_coin));
        try {
            // The coin total is rounded to a whole number for the report, e.g. 1234.6 becomes
            // 1235; a parse failure only skips the report.
            int money = Integer.parseInt(String.format(Locale.CHINA, "%.0f", total_coin));
            StatsReporter.getInstance().reportByteRange3((byte) 1, 0, money, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGridView(final WithDrawBean bean){
        mGridView = findViewById(R.id.amountGridView);
        mAmountList = bean.getWithDrawConfigs();
        // A new adapter and click listener are made on every response, replacing those from the
        // previous load.
        mGridViewAdapter = new GridViewAdapter(bean,this);
        mGridView.setAdapter(mGridViewAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //1.根据你们默认消选择此金额点击相应选中状态显示
                for(int ii = 0; ii < mAmountList.size(); ii++){
                    if(i == ii){
                        mAmountList.get(ii).setSelect(true);
                    }else{
                        mAmountList.get(ii).setSelect(false);
                    }
                }

                WithDrawConfig config = mAmountList.get(i);
                float money = config.getMoney();
                // The coin cost is the amount scaled by LOCAL_RATE, times the exchange rate and
                // the item's discount; for example an amount of 1000 at rate 1000 with discount
                // 0.8 costs 10 × 1000 × 0.8 = 8000 coins.
                float coin = money / LOCAL_RATE * bean.getExchange_rate() * config.getDiscount();
                mMoney = FloatUtils.formatInt(money);
                mCoin = FloatUtils.formatInt(coin);
                mGridViewAdapter.notifyDataSetChanged();
            }
        });
        // 默认选中第一项
        mGridView.getOnItemClickListener().onItemClick(mGridView, null, 0, 0);
    }

    private void initOnClickListener(){
        mWechatWithdrawLayout.setOnClickListener(this);
        mWithdraw_back.setOnClickListener(this);
        mWithdraw_record.setOnClickListener(this);
        mWithDrawBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.icon_record){ //我的提现
            Intent intent = new Intent(this, WithdrawCashRecordActivity.class);
            startActivity(intent);
        }else if(view.getId() == R.id.wechat_withdraw_ll){ // 微信提现
        }else if(view.getId() == R.id.with_draw_btn){ //立即提现
            try {
                // The report uses the coin text shown on screen; if that text is not a plain
                // integer the parse throws and only the report is skipped, while the checks below
                // still run.
                int virtualMoney = Integer.parseInt(mVirualCoinTv.getText().toString());
                StatsReporter.getInstance().reportByteRange3((byte) 2, 0, virtualMoney, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //1.提现判断
            withDrawJudge();
        }else if (view.getId() == R.id.btn_back) { //返回键
            finish();
        }
    }

    private void withDrawJudge(){
        // Every check sits in one try block: with no grid loaded mMoney is empty, parseFloat
        // throws, and the catch ends the check with no message.
        try{
            //1.如果微信金额小于用户选择购买金额，弹框提示
            String currentCoinStr = (String) mCurrentCoinTv.getText();

            // Only a balance shown exactly as "0" is stopped here; other small values go on to the
            // numeric comparison below.
            if(currentCoinStr.equals("0")){
                Toast.makeText(this,R.string.with_draw_amount_not_enough,Toast.LENGTH_SHORT).show();
                return;
            }

            //用户还没选择提现金额
            if(Float.parseFloat(mMoney) == 0){
                //弹窗提示，请选择提现金额
                Toast.makeText(this,R.string.choose_with_draw_amount,Toast.LENGTH_SHORT).show();
                return;
            }

            if(isWeixinAvilible(this) == false){
                //弹窗提示，未检测到微信
                Toast.makeText(this,R.string.wechat_not_install,Toast.LENGTH_SHORT).show();
                return;
            }

            float comparAmount = Float.parseFloat(currentCoinStr);
            float chooseWithDrawAmount = Float.parseFloat(mMoney);

            // Both sides are in the balance's cash unit, e.g. choosing 1000 against a balance of 5
            // compares 10 > 5 and opens the not-enough dialog.
            if(chooseWithDrawAmount / LOCAL_RATE > comparAmount){
                //选择金额大于当前可提现金额
                reportWithDraw(chooseWithDrawAmount, 2);
                StatsReporter.getInstance().reportTripleCode((byte) 1, (byte) 2, (byte) 6);
                CashNotEnoughDialog cashNotEnoughDialog = new CashNotEnoughDialog(this, this);
                cashNotEnoughDialog.show();
            }else{
                //2.判断微信是否有绑定
                WechatLoginManager.mMoney =  String.valueOf(mMoney);
                WechatLoginManager.mCoin = String.valueOf(mCoin);

                boolean isBind = AppPreferences.getInstance().isWechatAuth();
                if(isBind){
                    //2.1 直接提现
                    WithDrawCashDialog withDrawCashDialog = new WithDrawCashDialog(this, withDrawListener);
                    withDrawCashDialog.show();
                }else{
                    //2.2 绑定微信
                    reportWithDraw(chooseWithDrawAmount, 3);
                    WechatNotBoundDialog wechatNotBoundDialog = new WechatNotBoundDialog(this);
                    wechatNotBoundDialog.show();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records step 5 for the selected amount, so it must be called after a grid item is selected:
     * an empty mMoney makes Float.valueOf throw before the guarded report.
     */
    public void reportBindWeiXinFail(){
        reportWithDraw(Float.valueOf(mMoney), 5);
    }

    /**
     * Records step 4 for the selected amount, with the same need for a selected item.
     */
    public void reportWithDrawWeiXinFail(){
        reportWithDraw(Float.valueOf(mMoney), 4);
    }

    /**
     * Reports the step code with the shown coin total and the amount in cash units rounded to a
     * whole number, e.g. 1050 becomes 10.5 and then 11; the codes used here are 2 for too little
     * balance, 3 for an unbound account, and 4 and 5 from the public hooks.
     */
    private void reportWithDraw(float chooseWithDrawAmount, int toClickStep){
        try{
            int money = Integer.parseInt(mVirualCoinTv.getText().toString());
            int rmb = Integer.parseInt(String.format(Locale.CHINA, "%.0f", chooseWithDrawAmount / LOCAL_RATE));
            StatsReporter.getInstance().reportByteRange3((byte) 0, toClickStep, money, rmb);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private WithDrawListener withDrawListener = new WithDrawListener() {
        @Override
        public void refreshActivity() {
            requestWithDrawConfigData();
        }
    };

    /**
     * 请求列表配置数据
     */
    private void requestWithDrawConfigData(){
        AnumNetworkController.getInstance(this).withDrawItemList(new AnumNetworkRequestCallback<WithDrawBean>() {
            @Override
            public void onSuccess(WithDrawBean entityList) {
                // A null bean is dropped without a message, leaving the current views as they are.
                if(entityList == null){
                    return;
                }

                // The bean is handed to the handler so the views are updated in handleMessage on
                // the handler's thread rather than in the callback.
                Message message = Message.obtain();
                message.obj = entityList;
                message.what = MESSAGE_UPDATE;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(int entityList, String errMsg) {
                Toast.makeText(WithdrawCashActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the main thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MESSAGE_UPDATE) {
                WithDrawBean withDrawBean = (WithDrawBean)msg.obj;
                if(withDrawBean != null){
                    initData(withDrawBean);
                    initGridView(withDrawBean);
                }
            }
        }
    };

    /**
     * Scans every installed package for WeChat's exact package name; returns false when the list
     * is null or no entry matches.
     */
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if(pinfo != null){
            for (int i = 0; i < pinfo.size(); i++) {
                if(pinfo.get(i).packageName.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }
}
