package com.quavivik.ralnotor.model.business;

public class UserInfoItem {
    public Object getAccount() {
        return null;
    }
    public Object getGNick() {
        return null;
    }
    public Object getNick() {
        return null;
    }
}
