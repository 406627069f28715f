/*
 * Two-button dialog: OK only closes it. The more-tasks button closes it, opens the app's
 * MainActivity with the task-tab extra, and finishes the host activity. The more-tasks button is
 * visible only while AppConfig's result-page switch is on.
 */
package com.cmcm.stimulate.withdrawcash.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.cmcm.ad.stimulate.R;
import com.cmcm.cmnews.commonlibrary.AppConfig;

/**
 *Le dollar insuffisant solde de notification
 */
public class CashNotEnoughDialog extends Dialog implements View.OnClickListener{
    private Button mMoreBtn;
    private Button mOkBtn;
    private Context mContext;
    private Activity mActivity;
    public CashNotEnoughDialog(Context context,Activity activity){
        super(context);
        this.mContext = context;
        this.mActivity = activity;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView. The transparent window
        // background leaves only the layout's own background visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(getWindow() != null){
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        setContentView(R.layout.cash_not_enough_dialog);
        setCanceledOnTouchOutside(true);
        initView();
        initOnClickListener();
    }
    private void initView(){
        mMoreBtn = findViewById(R.id.more_task_btn);
        mOkBtn = findViewById(R.id.ok_btn);
        if (AppConfig.getInstance().isResultPageOn()) {
            mMoreBtn.setVisibility(View.VISIBLE);
        }else{
            mMoreBtn.setVisibility(View.GONE);
        }
    }
    private void initOnClickListener(){
        mMoreBtn.setOnClickListener(this);
        mOkBtn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v){
        if(v.getId() == R.id.more_task_btn){
            dismiss();
            Intent intent = new Intent();
            // The target activity is named by a string, so it is resolved at run time;
            // extra_tab_task is passed as true.
            intent.setClassName(mContext, "com.cmcm.news_cn.MainActivity");
            intent.putExtra("extra_tab_task", true);
            // Starts through the host activity and then finishes it, so back navigation does not
            // return to it.
            mActivity.startActivity(intent);
            mActivity.finish();
        }else if(v.getId() == R.id.ok_btn){
            dismiss();
        }
    }
}
