/*
 * Fills a grid of withdrawal options from a WithDrawBean, one cell per WithDrawConfig, each
 * showing a money amount and the coin amount it costs. getView inflates or recycles a cell, picks
 * the selected or normal background from that config's own select flag, and then fills both texts.
 * The adapter keeps no copy of the list, so counts and items always read the bean's current config
 * list. After changing that list, the caller must notify the adapter before the grid redraws.
 */
package com.cmcm.stimulate.withdrawcash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.giftad.WithDrawBean;
import com.cmcm.stimulate.giftad.WithDrawConfig;
import com.cmcm.stimulate.withdrawcash.utils.FloatUtils;
import com.cmcm.stimulate.withdrawcash.utils.NumberUtils;

/**
 * GridViewAdapter is mainly used for displaying content in the amount of cash presentations.
 */
public class GridViewAdapter extends BaseAdapter {
    private WithDrawBean mWithDrawBean;
    private Context mContext;
    private boolean isSelect;
    /**
     * Caches a cell's views in its tag so that recycled cells skip findViewById.
     */
    private class ViewHolder{
        TextView amountTv;
        TextView virualAmountTv;
        RelativeLayout itemLayout;
    }
    /**
     * Money is stored in hundredths, and dividing by this gives the displayed unit.
     */
    private static final int LOCAL_RATE = 100;
    public GridViewAdapter(WithDrawBean withDrawBean, Context context){
        this.mWithDrawBean = withDrawBean;
        this.mContext = context;
    }
    @Override
    public int getCount() {
        return mWithDrawBean.getWithDrawConfigs().size();
    }

    @Override
    public Object getItem(int position) {
        return mWithDrawBean.getWithDrawConfigs().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.amount_cash_item,parent,false);
            holder = new ViewHolder();
            holder.amountTv = convertView.findViewById(R.id.amountTv);
            holder.virualAmountTv = convertView.findViewById(R.id.coinTv);
            holder.itemLayout = convertView.findViewById(R.id.item_layout);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        // The background is reset on every bind because a recycled cell may still carry another
        // position's highlight.
        if(mWithDrawBean.getWithDrawConfigs().get(position).isSelect()){
            holder.itemLayout.setBackgroundResource(R.drawable.with_draw_item_select_bg);
        }else{
            holder.itemLayout.setBackgroundResource(R.drawable.with_draw_item_bg);
        }
        WithDrawConfig mWithdrawConfig = mWithDrawBean.getWithDrawConfigs().get(position);
        // The coin cost is money/100 times the exchange rate times the discount, truncated to int
        // for display: money 500, rate 10000 and discount 0.5 give 25000.
        float virualMoneyFload = ((float) mWithdrawConfig.getMoney() / LOCAL_RATE * mWithDrawBean.getExchange_rate()) * mWithdrawConfig.getDiscount();
        String amountStr = FloatUtils.formatFloat((float) mWithdrawConfig.getMoney() / LOCAL_RATE);
        String virualAmountStr = NumberUtils.formatNumber2US(String.valueOf((int)virualMoneyFload));
        holder.amountTv.setText(amountStr);
        holder.virualAmountTv.setText(virualAmountStr);
        return convertView;
    }
    public boolean isSelect() {
        return isSelect;
    }
}
