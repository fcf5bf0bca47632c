package com.quavivik.ralnotor.model.business;

public class UserInfoItem2 {
    public java.lang.String getAcc() {
        return null;
    }
    public Object getGnick() {
        return null;
    }
    public Object getNick() {
        return null;
    }
}
