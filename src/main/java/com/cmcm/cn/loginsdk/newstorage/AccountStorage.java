/*
 * Reads and writes signed-in accounts through DataBaseOperation on the userinfo table, where every
 * account seen stays as a row and the login column flags the current one. Queries turn each cursor
 * row into a UserInfoBean, newest loginTime first. saveAccount clears every login flag, replaces
 * the account's own row and inserts it flagged, while clearAccount only clears the flag. One
 * instance per process is built on the first getInstance call.
 */
package com.cmcm.cn.loginsdk.newstorage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.cmcm.cn.loginsdk.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account, kept in the "userinfo" table. The row marked login = "1" is the current user.
 */
public class AccountStorage {
    /** A login older than this (30 days) has expired. */
    public static final long LOGIN_EXPIRE_TIME = 30L * 24 * 60 * 60 * 1000;

    private static AccountStorage sInstance;
    private final DataBaseOperation dbOperation;

    private AccountStorage(Context context) {
        dbOperation = new DataBaseOperation(context);
    }

    /**
     * Synchronized lazy singleton on the application context, so the database operation object is
     * created only once.
     */
    public static synchronized AccountStorage getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AccountStorage(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The current user, or null when nobody is signed in. */
    public UserInfoBean getUserInfo() {
        // If several rows are flagged, the one with the newest loginTime wins.
        List<UserInfoBean> users = query("login = ?", new String[]{"1"});
        return users.isEmpty() ? null : users.get(0);
    }

    /** Every account signed in here, the latest login first. */
    public List<UserInfoBean> getHistoryUsers() {
        return query(null, null);
    }

    /** True while at most one account has ever signed in here. */
    public boolean isFirstLanding() {
        // Zero rows also count: with one stored account this returns true, with two it returns
        // false.
        return getHistoryUsers().size() <= 1;
    }

    /**
     * A null selection and args read every row. A null cursor gives an empty list, and the cursor
     * is closed in finally even if a column read throws.
     */
    private List<UserInfoBean> query(String selection, String[] args) {
        List<UserInfoBean> users = new ArrayList<>();
        Cursor cursor = dbOperation.query(AccountDbHelper.TABLE, null, selection, args, null, null, "loginTime DESC");
        if (cursor == null) {
            return users;
        }
        try {
            while (cursor.moveToNext()) {
                UserInfoBean user = new UserInfoBean();
                // These column names must match AccountDbHelper's schema exactly, including the
                // spelling accestoken; getColumnIndex returns -1 for an unknown name.
                user.setAccountId(cursor.getString(cursor.getColumnIndex("accountId")));
                user.setToken(cursor.getString(cursor.getColumnIndex("token")));
                user.setAccessToken(cursor.getString(cursor.getColumnIndex("accestoken")));
                user.setNickName(cursor.getString(cursor.getColumnIndex("nickName")));
                user.setHeadIconUrl(cursor.getString(cursor.getColumnIndex("headIconUrl")));
                user.setGender(cursor.getString(cursor.getColumnIndex("gender")));
                user.setLocation(cursor.getString(cursor.getColumnIndex("location")));
                user.setHeadSid(cursor.getString(cursor.getColumnIndex("headSid")));
                user.setHeadSig(cursor.getString(cursor.getColumnIndex("headSig")));
                user.setLoginType(cursor.getInt(cursor.getColumnIndex("loginType")));
                user.setLoginTime(cursor.getLong(cursor.getColumnIndex("loginTime")));
                // The userflag column is stored from and loaded into userPackName; the login flag
                // is not copied into the bean.
                user.setUserPackName(cursor.getString(cursor.getColumnIndex("userflag")));
                users.add(user);
            }
            return users;
        } finally {
            cursor.close();
        }
    }

    public boolean isLoggedIn() {
        return getUserInfo() != null;
    }

    /** Stores the user as the current one; the previous current user stays as history. */
    public void saveAccount(UserInfoBean user) {
        // Step one flags every row as not logged in and step two removes this account's old row,
        // so the insert below leaves one row for it and only that row flagged. For example, with
        // rows A(1) and B(0), saving B gives A(0) and a fresh B(1).
        ContentValues off = new ContentValues();
        off.put("login", "0");
        dbOperation.update(AccountDbHelper.TABLE, off, null, null);
        dbOperation.delete(AccountDbHelper.TABLE, "accountId = ?", new String[]{String.valueOf(user.getAccountId())});

        ContentValues values = new ContentValues();
        values.put("accountId", user.getAccountId());
        values.put("token", user.getToken());
        values.put("accestoken", user.getAccessToken());
        values.put("nickName", user.getNickName());
        values.put("headIconUrl", user.getHeadIconUrl());
        values.put("gender", user.getGender());
        values.put("location", user.getLocation());
        values.put("headSid", user.getHeadSid());
        values.put("headSig", user.getHeadSig());
        values.put("loginType", user.getLoginType());
        values.put("loginTime", user.getLoginTime());
        values.put("userflag", user.getUserPackName());
        values.put("login", "1");
        dbOperation.insert(AccountDbHelper.TABLE, null, values);
    }

    /**
     * Removing the current user's row leaves nobody signed in, since no row is then flagged.
     */
    public void removeUser(UserInfoBean user) {
        dbOperation.delete(AccountDbHelper.TABLE, "accountId = ?", new String[]{String.valueOf(user.getAccountId())});
    }

    /** Signs the current user out; the row stays as history. */
    public void clearAccount() {
        ContentValues off = new ContentValues();
        off.put("login", "0");
        dbOperation.update(AccountDbHelper.TABLE, off, "login = ?", new String[]{"1"});
    }
}
