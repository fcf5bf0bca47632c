package com.quavivik.ralnotor.model.business;

public class UserInfoVo {
    public java.lang.String getMarkName() {
        return null;
    }
    public java.lang.String getNickName() {
        return null;
    }
    public int getUserId() {
        return 0;
    }
    public java.lang.String getUserName() {
        return null;
    }
    public void setAvatar(java.lang.Object a0) {}
    public void setNickName(java.lang.Object a0) {}
    public Object setUserId(int a0) {
        return null;
    }
    public void setUserName(java.lang.Object a0) {}
}
