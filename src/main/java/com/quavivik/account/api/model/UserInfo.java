/*
 * Holds one account's fields as a plain Serializable bean with a getter and setter for each.
 * AccountManager stores the current one as JSON in preferences and counts the user as signed in
 * only while the access token is non-empty.
 */
package com.quavivik.account.api.model;

import java.io.Serializable;

/**
 * The signed-in user as the account SDK holds it: id, names, avatar, access token and whether it
 * is a guest account. AccountManager keeps the current one.
 */
public class UserInfo implements Serializable {

    private long userId;
    private String userName;
    private String nickName;
    private String avatar;
    private String accessToken;
    private String refreshToken;
    private boolean guest;
    private int loginType;

    /**
     * Leaves the id at 0, every string null, guest false and login type 0.
     * AccountManager.getUserInfo returns such an object when nobody is signed in.
     */
    public UserInfo() {
    }

    /**
     * Sets only the id, user name and access token; the nickname, avatar and refresh token stay
     * null.
     */
    public UserInfo(long userId, String userName, String accessToken) {
        this.userId = userId;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
