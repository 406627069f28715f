/*
 * A plain mutable bean: each private field has a getter and a setter, and Java serialization
 * writes every field, tokens included, since none is transient.
 */
package com.cmcm.cn.loginsdk.bean;

import java.io.Serializable;

/**
 * One signed-in user, as the login server answers it and AccountStorage keeps it.
 */
public class UserInfoBean implements Serializable {
    /**
     * With no declared serialVersionUID, adding, removing or retyping a field changes the computed
     * one, so data serialized before such a change fails to deserialize with
     * InvalidClassException.
     */
    private String accountId;
    /**
     * token and accessToken are separate values with separate setters; setting one leaves the
     * other unchanged.
     */
    private String token;
    private String accessToken;
    private String nickName;
    private String headIconUrl;
    private String gender;
    private String location;
    /**
     * headSid and headSig are kept apart from the avatar URL, and this class only stores and
     * returns them.
     */
    private String headSid;
    private String headSig;
    /**
     * loginType and loginTime default to 0 until they are set, while the string fields default to
     * null.
     */
    private int loginType;
    private long loginTime;
    private String userPackName;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIconUrl() {
        return headIconUrl;
    }

    public void setHeadIconUrl(String headIconUrl) {
        this.headIconUrl = headIconUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getHeadSid() {
        return headSid;
    }

    public void setHeadSid(String headSid) {
        this.headSid = headSid;
    }

    public String getHeadSig() {
        return headSig;
    }

    public void setHeadSig(String headSig) {
        this.headSig = headSig;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public String getUserPackName() {
        return userPackName;
    }

    public void setUserPackName(String userPackName) {
        this.userPackName = userPackName;
    }
}
