/*
 * Binds a list of UserInfoBean entries to li_user rows, showing the nickname and loading the head
 * icon URL into a CircleNetworkImageView through the ImageLoader from ImageLoadHelper. Rows are
 * recycled with a ViewHolder stored in the view's tag.
 */
package com.cmcm.cn.loginsdk.historyui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cmcm.cn.loginsdk.R;
import com.cmcm.cn.loginsdk.bean.UserInfoBean;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class UserAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserInfoBean> mUserInfos;
    private ImageLoader mImageLoader;

    public UserAdapter(Context context,
                       List<UserInfoBean> userInfos) {
        mContext = context;
        mUserInfos = userInfos;
        // Each adapter builds its own ImageLoadHelper, so every adapter comes with a new request
        // queue and bitmap cache.
        mImageLoader =new ImageLoadHelper(mContext).getImageLoader();
    }

    @Override
    public int getCount() {
        return mUserInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mUserInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.li_user, null);
            holder = new ViewHolder();
            holder.mIvUserHead = (CircleNetworkImageView) convertView
                    .findViewById(R.id.ivUserHead);
            holder.mTvUserName = (TextView) convertView
                    .findViewById(R.id.tvUserName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfoBean info = mUserInfos.get(position);
        holder.mTvUserName.setText(info.getNickName());
        // The default and error images are reset on every bind because rows are recycled between
        // users.
        holder.mIvUserHead.setDefaultImageResId(R.drawable.anum_default_avatar);
        holder.mIvUserHead.setErrorImageResId(R.drawable.anum_default_avatar);
        try{
            holder.mIvUserHead.setImageUrl(info.getHeadIconUrl(), mImageLoader);
        }catch (Throwable e){
            holder.mIvUserHead.setImageResource(R.drawable.anum_default_avatar);
            e.printStackTrace();
        }

        return convertView;
    }

    private class ViewHolder {
        public TextView mTvUserName;
        public CircleNetworkImageView mIvUserHead;
    }

}
