package com.quavivik.ralnotor.model.business;

public class UserHeadInfoVo {
    public Object getAvatarUrl() {
        return null;
    }
    public int getUserId() {
        return 0;
    }
}
