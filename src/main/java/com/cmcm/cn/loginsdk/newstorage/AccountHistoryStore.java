/*
 * Caches the stored account history in a static list so that the history screen reads the database
 * only once.
 */
package com.cmcm.cn.loginsdk.newstorage;

import android.content.Context;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;

import java.util.List;

/**
 * The accounts the history screen lists: read from AccountStorage once, on a worker thread before
 * the screen starts, and kept until the screen clears them.
 */
public class AccountHistoryStore {
    private static List<UserInfoBean> sUserInfos;

    public static synchronized List<UserInfoBean> loadUserInfos(Context context) {
        // Every caller gets the same list object until clear is called; rows saved after loading
        // are not seen.
        if (sUserInfos == null) {
            sUserInfos = AccountStorage.getInstance(context).getHistoryUsers();
        }
        return sUserInfos;
    }

    public static synchronized void clear() {
        sUserInfos = null;
    }
}
