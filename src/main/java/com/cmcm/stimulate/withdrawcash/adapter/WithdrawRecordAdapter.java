/*
 * Renders withdrawal history rows from a list of WithDrawData, one row per record showing its
 * date, amount and status. getView recycles rows through ViewHolder tags. It converts the stored
 * amount from hundredths to a decimal with the currency symbol string appended. It maps the status
 * code to a text, a color and the visibility of the success layout. The list is held by reference,
 * so the caller edits it and then notifies the adapter to refresh.
 */
package com.cmcm.stimulate.withdrawcash.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmcm.ad.stimulate.R;
import com.cmcm.stimulate.giftad.WithDrawData;

import java.util.ArrayList;

/**
 * Withdraw the data adapter used to render a list of fill
 */
public class WithdrawRecordAdapter extends BaseAdapter{
    private LayoutInflater mInflater;
    private ArrayList<WithDrawData> withdrawRecordList;
    /**
     * Divisor that turns the stored hundredths into the displayed amount.
     */
    public static final float loacal_rate = 100F;
    private Context mContext;
    public WithdrawRecordAdapter(Context context,ArrayList<WithDrawData> dataList){
        this.mContext = context;
        this.withdrawRecordList = dataList;
        mInflater = LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return withdrawRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return withdrawRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means a fresh row, so the row is inflated and its views are looked up
        // once.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.withdraw_cash_item, null);
            holder.dataTv = convertView.findViewById(R.id.dataTv);
            holder.amountTv = convertView.findViewById(R.id.amountTv);
            holder.statuTv = convertView.findViewById(R.id.statuTv);
            holder.desribeTv = convertView.findViewById(R.id.describeTv);
            holder.with_draw_success_layout = convertView.findViewById(R.id.with_draw_success_layout);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        WithDrawData withDrawDada = withdrawRecordList.get(position);
        holder.dataTv.setText(withDrawDada.getDate());
        // An empty amount shows no amount text. A non-empty amount must be a plain integer string, or
        // parseInt throws NumberFormatException.
        if(!TextUtils.isEmpty(withDrawDada.getAmount())){
            // This is float division: "1234" becomes 12.34, which is shown followed by the symbol
            // string.
            float amount = Integer.parseInt(withDrawDada.getAmount())/loacal_rate;
            holder.amountTv.setText(amount +  mContext.getResources().getString(R.string.rmb_bymbol));
        }else{
            holder.amountTv.setText("");
        }
        // Status "1" is in progress and "3" is failed. "2" is succeeded, the only state that shows
        // the success layout. Any other value sets nothing, so a recycled row keeps the text,
        // color and layout visibility from its previous position.
        String withDrawStatu = withDrawDada.getStatu();
        if(withDrawStatu.equals("1")){
            holder.statuTv.setText(R.string.with_draw_ing);
            holder.statuTv.setTextColor(mContext.getResources().getColor(R.color.with_draw_ing));
            holder.with_draw_success_layout.setVisibility(View.GONE);
        }else if(withDrawStatu.equals("2")){
            holder.statuTv.setText(R.string.with_draw_success);
            holder.statuTv.setTextColor(mContext.getResources().getColor(R.color.with_draw_success));
            holder.with_draw_success_layout.setVisibility(View.VISIBLE);
        }else if(withDrawStatu.equals("3")){
            holder.statuTv.setText(R.string.with_draw_fail);
            holder.statuTv.setTextColor(mContext.getResources().getColor(R.color.with_draw_fail));
            holder.with_draw_success_layout.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Holds a row's views; it is stored as the row's tag and read back when the row is recycled.
     */
    public final class ViewHolder{
        public TextView dataTv;
        public TextView amountTv;
        public TextView statuTv;
        public LinearLayout with_draw_success_layout;
        public TextView desribeTv;
    }
}
