package com.quavivik.ralnotor.business.logic.object;

/** A push about a group: closed, finished, its open type changed, or its data to refresh. */
public class GroupNotifyInfo {
    public enum NotifyType {
        Close, Finish, OpenTypeChanged, Refresh, RefreshExceptGroupChat
    }

    private long groupId;
    private NotifyType notifyType;

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public NotifyType getNotifyType() {
        return notifyType;
    }

    public void setNotifyType(NotifyType notifyType) {
        this.notifyType = notifyType;
    }
}
