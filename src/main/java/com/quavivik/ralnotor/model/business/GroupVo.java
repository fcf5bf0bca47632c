package com.quavivik.ralnotor.model.business;

public class GroupVo {
    public Object getActiveInfoVo() {
        return null;
    }
    public Object getBaseActiveInfo() {
        return null;
    }
    public Object getGroupName() {
        return null;
    }
    public Object getMyselfInfoVo() {
        return null;
    }
    public int getOpenType() {
        return 0;
    }
    public boolean isUserProtection() {
        return false;
    }
}
