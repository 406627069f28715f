/*
 * Lists the user's past withdrawals page by page, ten records at a time. onCreate requests page 1,
 * and each successful response appends its records to mWithDrawDataList and calls initGridView.
 * initGridView toggles the empty-state layout and creates the adapter on the first call, then only
 * refreshes it afterwards. When the list view asks for more, loadData waits one second, advances
 * mPage and requests the next page.
 */
package com.cmcm.stimulate.withdrawcash;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.giftad.AnumNetworkController;
import com.cmcm.stimulate.giftad.AnumNetworkRequestCallback;
import com.cmcm.stimulate.giftad.WithDrawData;
import com.cmcm.stimulate.withdrawcash.adapter.WithdrawRecordAdapter;
import com.cmcm.stimulate.withdrawcash.ui.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录页面
 */
public class WithdrawCashRecordActivity extends Activity implements View.OnClickListener, LoadMoreListView.ILoadListener {

    private ImageView mBackBtn;
    private LoadMoreListView mWithdrawRecoreLv;
    private LinearLayout mNoRecoreLayout;
    private WithdrawRecordAdapter mAdapter;
    private static  int LOAD_MORE = 500;  //加载更多项

    /**
     * Page number of the latest request, starting at 1; it is raised before each load-more request
     * and lowered again on failure.
     */
    private int mPage = 1;
    private static int mCount = 10;
    private ArrayList<WithDrawData> mWithDrawDataList= new ArrayList<WithDrawData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash_record);
        initView();
        initOnClickListener();
        requestWithDrawRecordData();
    }

    private void initView(){
        mBackBtn = findViewById(R.id.record_back);
        mNoRecoreLayout = findViewById(R.id.no_record_layout);

    }

    private void initGridView(){
        // The empty-state layout is set on every response, success or failure, so it shows
        // whenever no record has loaded yet.
        if(mWithDrawDataList.size() == 0){
            mNoRecoreLayout.setVisibility(View.VISIBLE);
        }else{
            mNoRecoreLayout.setVisibility(View.INVISIBLE);
        }
        mWithdrawRecoreLv = findViewById(R.id.record_lv);
        mWithdrawRecoreLv.setOnILoadListener(this);

        // The adapter is created on the first response only; later responses just notify it after
        // the shared list has grown.
        if(mAdapter == null){
            mAdapter = new WithdrawRecordAdapter(this, mWithDrawDataList);
            mWithdrawRecoreLv.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
    }

    private void initOnClickListener(){
        mBackBtn.setOnClickListener(this);
    }

    private void requestWithDrawRecordData(){
        AnumNetworkController.getInstance(this).withDrawRecordList(new AnumNetworkRequestCallback<List<WithDrawData>>() {

            @Override
            public void onSuccess(List<WithDrawData> dataList) {
                // A null list changes nothing: the views stay as they are and mPage keeps its
                // advanced value.
                if(dataList == null){
                    return;
                }
                // Each page is appended to the shared list, and the adapter is refreshed over the
                // whole list.
                mWithDrawDataList.addAll(dataList);
                initGridView();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // Stepping back stops at 1; e.g. a failed page 3 returns mPage to 2, so the next
                // load asks for page 3 again.
                if(mPage > 1){
                    mPage--;
                }
                initGridView();
            }
        }, mPage, mCount);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.record_back){
            finish();
        }
    }

    @Override
    public void loadData() {
        // The request is sent after a one-second delay, on a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // The page number goes up before the request is sent; a failed request steps it
                // back so the page is retried.
                mPage++;
                requestWithDrawRecordData();
                // These two calls run before the response arrives. New rows only appear through
                // the refresh in onSuccess.
                mAdapter.notifyDataSetChanged();
                mWithdrawRecoreLv.loadFinish();
            }
        }, 1000);
    }
}
