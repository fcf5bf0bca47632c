// gen:ralnotor
package com.quavivik.ralnotor.model.business;

public class GroupVo {
    public boolean getActiveInfoVo() {
        return false;
    }
    public boolean getBaseActiveInfo() {
        return false;
    }
    public Object getGroupName() {
        return null;
    }
    public boolean getMyselfInfoVo() {
        return false;
    }
    public boolean getOpenType() {
        return false;
    }
    public boolean isUserProtection() {
        return false;
    }
}
