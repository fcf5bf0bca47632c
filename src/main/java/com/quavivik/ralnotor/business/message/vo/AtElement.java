package com.quavivik.ralnotor.business.message.vo;

import android.text.TextUtils;

/** A member @-mentioned in the chat input: id, account name, nickname and group nickname. */
public class AtElement {
    private long userId;
    private String userName;
    private String nickName;
    private String gNickName;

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

    public String getgNickName() {
        return gNickName;
    }

    public void setgNickName(String gNickName) {
        this.gNickName = gNickName;
    }

    /** The name shown after the @: the group nickname, else the nickname, else the account name. */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(gNickName)) {
            return gNickName;
        }
        return !TextUtils.isEmpty(nickName) ? nickName : userName;
    }
}
