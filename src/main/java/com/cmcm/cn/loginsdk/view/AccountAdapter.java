/*
 * Feeds a list of UserInfoBean records to an AdapterView, one row per account, showing each
 * record's nick name and token under fixed labels. getView inflates a row only when no recycled
 * view is passed in, and caches the row's two text views in a ViewHolder stored as the view's tag,
 * so reused rows skip the findViewById lookups.
 */
package com.cmcm.cn.loginsdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.cn.loginsdk.R;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
    private List<UserInfoBean> accounts;
    private Context context;
    private ViewHolder viewHolder;

    /**
     * Only the list reference changes; the caller still has to call notifyDataSetChanged for the
     * attached view to redraw.
     */
    public void setAccounts(List<UserInfoBean> accounts) {
        this.accounts = accounts;
    }

    public AccountAdapter(Context context, List<UserInfoBean> accounts) {
        this.context = context;
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested and getView never reads from it.
        return accounts != null ? accounts.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.listimgaeview, null);
            viewHolder.accountView = view.findViewById(R.id.imageView);
            viewHolder.passwordView = view.findViewById(R.id.text);
            view.setTag(viewHolder);
        } else {
            // The tag was set when this row was first inflated, so it holds this row's own holder.
            viewHolder = (ViewHolder) view.getTag();
        }
        // Position i runs from 0 to getCount() minus one, so get(i) stays in range as long as the
        // list is not changed between calls.
        viewHolder.accountView.setText("账号： " + accounts.get(i).getNickName());
        viewHolder.passwordView.setText("密码：" + accounts.get(i).getToken());
        return view;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ViewHolder {
        public TextView accountView;
        public TextView passwordView;
    }
}
