package com.quavivik.ralnotor.business.logic.object;

public class GroupNotifyInfo {
    public int getGroupId() {
        return 0;
    }
    public boolean getNotifyType() {
        return false;
    }
    public void setGroupId(int a0) {}
    public void setNotifyType(com.quavivik.ralnotor.business.logic.object.GroupNotifyInfo.NotifyType a0) {}
    public enum NotifyType {
        Close, OpenTypeChanged, Refresh;
    }
}
